/*
 * Models an operation's state as one of three State subclasses: shared SUCCESS and IN_PROGRESS
 * constants, and Failure instances that carry a Throwable. Success and InProgress have private
 * constructors, so the two constants are their only instances.
 */
package app.work.core;

public interface Operation {


    abstract class State {

        /**
         * Package-private, so only classes in this package can extend State.
         */
        State() {
        }

        public static final class Success extends State {

            private Success() {
            }

            @Override
            public String toString() {
                return "SUCCESS";
            }
        }

        public static final class InProgress extends State {

            private InProgress() {
            }

            @Override
            public String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Failure extends State {
            private final Throwable throwable;

            public Failure(Throwable throwable) {

                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }

            @Override
            public String toString() {
                // Calls getMessage on the stored throwable, so a null throwable throws here; a
                // message "timeout" gives "FAILURE (timeout)".
                return "FAILURE ("
                        + throwable.getMessage()
                        + ")";
            }
        }
    }

    State.InProgress IN_PROGRESS = new State.InProgress();

    State.Success SUCCESS = new State.Success();

}
