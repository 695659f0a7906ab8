package app.work.util

import app.work.Scheduler
import app.work.WorkSpec

/**
 * Returns the spec unchanged; the schedulers are not consulted.
 */
internal fun validate(schedulers: List<Scheduler>, workSpec: WorkSpec): WorkSpec {
    return workSpec
}
