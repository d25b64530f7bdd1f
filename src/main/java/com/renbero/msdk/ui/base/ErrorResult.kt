/*
 * Pairs an error code with an optional text that describes the failure.
 */
package com.renbero.msdk.ui.base

import com.renbero.msdk.core.base.ErrorCode

class ErrorResult(val error: ErrorCode, val description: String?)
