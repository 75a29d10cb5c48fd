/*
 * Wraps the whole list of topics published as one snapshot.
 */
package model

import com.jaltevio.domain.model.Topic

data class TopicsState(val topics: List<Topic>)
