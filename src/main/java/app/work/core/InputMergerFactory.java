/*
 * Resolves a merger by class name: a subclass's createInputMerger gets the first chance, and a
 * null result falls back to reflective creation. The factory from createDefault always returns
 * null, so it always takes the reflective path.
 */
package app.work.core;

public abstract class InputMergerFactory {

    /**
     * Final, so the fallback order cannot be overridden; the result can still be null when both
     * steps fail.
     */
    public final InputMerger resolveInputMerger(String workerClassName) {
        InputMerger inputMerger = createInputMerger(workerClassName);
        if (inputMerger == null) {
            inputMerger = InputMerger.fromClassName(workerClassName);
        }
        return inputMerger;
    }


    public abstract InputMerger createInputMerger(String workerClassName);


    public static InputMergerFactory createDefault() {
        return new InputMergerFactory() {
            @Override
            public InputMerger createInputMerger(String workerClassName) {
                return null;
            }
        };
    }
}
