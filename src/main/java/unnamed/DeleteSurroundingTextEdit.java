package unnamed;

/**
 * An edit command that deletes the given number of characters surrounding the cursor.
 */
public final class DeleteSurroundingTextEdit implements EditCommand {
    /**
     * The number of characters to delete before the cursor.
     *
     * Note: this value must be non-negative.
     */
    public final int beforeCursorLength;

    /**
     * The number of characters to delete after the cursor.
     *
     * Note: this value must be non-negative.
     */
    public final int afterCursorLength;

    public DeleteSurroundingTextEdit(int lengthBeforeCursor, int lengthAfterCursor) {
        this.beforeCursorLength = lengthBeforeCursor;
        this.afterCursorLength = lengthAfterCursor;
        if (!(lengthBeforeCursor >= 0 && lengthAfterCursor >= 0)) {
            ArgumentErrors.illegalArgument("Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, were " + lengthBeforeCursor + " and " + lengthAfterCursor + " respectively.");
        }
    }

    @Override
    public final void apply(EditingBuffer editBuffer) {
        int selEnd = editBuffer.selectionEnd;
        TextContent buffer = (TextContent) editBuffer.content;
        int after = this.afterCursorLength;
        int end = selEnd + after;
        // On int overflow the end saturates to the text length, the start to 0.
        int clampedEnd = ((selEnd ^ end) & (after ^ end)) < 0 ? buffer.length() : end;
        editBuffer.delete(selEnd, Math.min(clampedEnd, buffer.length()));
        int selStart = editBuffer.selectionStart;
        int before = this.beforeCursorLength;
        int start = selStart - before;
        editBuffer.delete(Math.max(0, ((before ^ selStart) & (selStart ^ start)) < 0 ? 0 : start), editBuffer.selectionStart);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeleteSurroundingTextEdit)) {
            return false;
        }
        return this.beforeCursorLength == ((DeleteSurroundingTextEdit)obj).beforeCursorLength && this.afterCursorLength == ((DeleteSurroundingTextEdit)obj).afterCursorLength;
    }

    @Override
    public final int hashCode() {
        int i = this.beforeCursorLength * 31;
        return i+this.afterCursorLength;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DeleteSurroundingTextCommand(lengthBeforeCursor=");
        sb.append(this.beforeCursorLength).append(", lengthAfterCursor=");
        return StringBuilderHelpers.appendNumberAndChar(sb, this.afterCursorLength, ')');
    }
}
