package com.jaltevio.topic.ui.page

import navigation.DestinationFragment

/**
 * The topic screen: it shows the topic key and title it was opened with.
 */
class TopicFragment : DestinationFragment()
