/*
 * Builds NullPointerExceptions for null Xposed callback parameters that name the calling method
 * and the parameter. It removes this class's frames from their stack traces so the report starts
 * at the caller. checkParamNotNull gets that caller from getAbortMethod and cuts the trace with
 * trimNullPointerStack.
 */
package unnamed;

import de.robv.android.xposed.callbacks.XCallback;

import java.util.Arrays;

public abstract class ParamChecks {
    public static void trimNullPointerStack(NullPointerException exception) {
        String thisName = ParamChecks.class.getName();
        StackTraceElement[] trace = exception.getStackTrace();
        int length = trace.length;
        int thisClassIndex = -1;
        // The loop keeps the last matching index: a trace whose frames 0 and 1 belong to this
        // class starts at frame 2 once trimmed, and with no match the index stays -1, so copying
        // starts at 0.
        for (int i = 0; i < length; i++) {
            if (thisName.equals(trace[i].getClassName())) {
                thisClassIndex = i;
            }
        }

        // Drop the frames of this helper class from the reported trace
        int startIndex = thisClassIndex + 1;
        StackTraceElement[] newTrace = Arrays.copyOfRange(trace, startIndex, length);
        exception.setStackTrace(newTrace);
    }

    public static void checkParamNotNull(XCallback.Param param, String paramName) {
        if (param == null) {
            StackTraceElement caller = getAbortMethod();
            NullPointerException exception = new NullPointerException(
                    "Parameter specified as non-null is null: method "
                            + caller.getClassName() + "." + caller.getMethodName()
                            + ", parameter " + paramName
            );
            trimNullPointerStack(exception);
            throw exception;
        }
    }

    // Finds the first stack frame after the frames of this class, i.e. the caller
    private static StackTraceElement getAbortMethod() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        String thisName = ParamChecks.class.getName();
        // Frames above this class, such as Thread.getStackTrace itself, are skipped; a match
        // always exists because getAbortMethod runs in this class.
        int enterIndex = 0;
        while (true) {
            if (!trace[enterIndex].getClassName().equals(thisName)) {
                enterIndex++;
                continue;
            }
            break;
        }

        // This loop then skips getAbortMethod and checkParamNotNull, stopping at the method that
        // called checkParamNotNull.
        int abortIndex = enterIndex + 1;
        while (true) {
            if (trace[abortIndex].getClassName().equals(thisName)) {
                abortIndex++;
                continue;
            }
            break;
        }
        return trace[abortIndex];
    }
}
