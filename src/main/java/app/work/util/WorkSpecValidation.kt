/*
 * Returns the WorkSpec as given, without consulting the scheduler list.
 */
package app.work.util

import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec

internal fun validate(schedulers: List<Scheduler>, workSpec: WorkSpec): WorkSpec {
    return workSpec
}
