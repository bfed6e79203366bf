package com.galvivo.promotion

import com.galvivo.ui.OnActivityLifecycle

/**
 * The lifecycle of the activity that shows custom contents; outer is the handler of the init answer that launched it.
 */
internal abstract class CustomContentsRequest(val outer: CustomContentsHandler) : OnActivityLifecycle()
