// Stands in for Google Play services' tasks (com.google.android.gms.tasks, not served here): a task
// that has already finished, telling its listener at once.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/** Finished with [result], or failed with [exception]. */
class Task<T> internal constructor(val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }
}
