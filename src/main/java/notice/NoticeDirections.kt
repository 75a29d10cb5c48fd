package notice

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.R

object NoticeDirections {
    /**
     * Opens the notice centre of the given user, from any screen.
     */
    data class NoticeCentreAction(val userId: String) : NavDirections {
        override fun getActionId(): Int = R.id.noticeCentreAction

        override fun getArguments(): Bundle = bundleOf("userId" to userId)
    }
}
