package navigation

/**
 * A tab's flow: the bottom navigation shows while one is on screen.
 */
class FlowFragment : DestinationFragment()
