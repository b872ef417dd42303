/*
 * Holds the suspended state of FileCheck.check as a coroutine continuation: the L$ fields keep
 * locals across suspension and label records where to resume.
 */
package unnamed;

import java.util.List;

public final class ContinuationWrapper extends ContinuationBase {
    public FileInfo L$0;
    public String L$1;
    public List L$2;
    public String L$3;
    public int label;
    public Object result;

    public final FileCheck this$0;

    public ContinuationWrapper(FileCheck FileCheck, ContinuationBase continuation) {
        super(continuation);
        this.this$0 = FileCheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resume, so check reads saved state instead of
        // its null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.check(null, null, null, null, this);
    }
}
