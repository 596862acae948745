package wifi.unlocker.connect.manager.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for the native ad template view: ad services are not part of this build, so it shows
 * nothing.
 */
class TemplateView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs)
