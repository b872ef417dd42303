/*
 * Collects static helpers that share no state apart from the constants built in the static
 * initializer. Byte and stream helpers read and write little-endian integers, inflate and deflate
 * data and trim big-integer bytes. Value helpers convert script values (JsValue) to Java maps and
 * lists, truncate numbers, and parse durations, percentages and system properties.
 * populateAutofillStructure copies a UI node's semantics properties into an Android ViewStructure.
 * The composable functions (settings screen, setting rows, list and suggestion rows) all follow
 * one protocol: open a restart group, fold per-parameter change bits into a dirty mask, draw or
 * skip, then store a restart block so the composer can rerun the call with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStructure;
import android.view.Window;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

import com.draletro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Never instantiated; every member is static, and the eight infinity vectors plus three tagged
 * values are built once in the static initializer.
 */
public abstract class AppHelpers {
    /**
     * Vectors of one to four components, all set to positive infinity; the matching
     * negative-infinity vectors follow. Each is a single shared final instance, so every caller
     * reads the same object.
     */
    public static final FloatVector1 PositiveInfinityVector1;
    public static final FloatVector2 PositiveInfinityVector2;
    public static final FloatVector3 PositiveInfinityVector3;
    public static final FloatVector4 PositiveInfinityVector4;
    public static final FloatVector1 NegativeInfinityVector1;
    public static final FloatVector2 NegativeInfinityVector2;
    public static final FloatVector3 NegativeInfinityVector3;
    public static final FloatVector4 NegativeInfinityVector4;
    /**
     * Built in the static initializer from the literal arguments 0, 18, and 9 with byte 0.
     */
    public static final ZeroKeyValue ZeroKey;
    public static final SizedValue DefaultSize18;
    public static final ByteTaggedValue DefaultSize9Byte0;

    /**
     * Reads the weight from parent data found by extractFloatData and treats a missing entry as 0,
     * so a child without WeightData yields 0.0f rather than an exception.
     */
    public static final float floatOrZero(WeightData data) {
        if (data != null) {
            return data.weight;
        }
        return 0.0f;
    }

    /**
     * Adds the hash codes of all elements with int wrap-around and counts a null element as 0,
     * which is the sum Set.hashCode is specified to return; the double bitwise negation leaves the
     * value unchanged. An empty set gives 0, and iteration order does not matter because addition
     * commutes.
     */
    public static int setHashCode(Set set) {
        int hashCode = 0;
        for (Object element : set) {
            hashCode = ~~(hashCode + (element != null ? element.hashCode() : 0));
        }
        return hashCode;
    }

    /**
     * Picks an initial capacity so expectedSize elements fit under HashSet's default 0.75 load
     * factor without a resize. Sizes 0 to 2 just get one extra slot (2 gives 3); larger sizes get
     * size / 0.75 + 1, so 12 gives 17.
     */
    public static HashSet newHashSetWithExpectedSize(int expectedSize) {
        int capacity;
        if (expectedSize < 3) {
            // Only the small branch validates; a negative size always lands here because it is
            // below 3, so checkNonNegative sees every negative input.
            MiscSupport.checkNonNegative(expectedSize, "expectedSize");
            capacity = expectedSize + 1;
        } else {
            // At 2^30 or more the division would pass int range, so the capacity is pinned to
            // Integer.MAX_VALUE.
            capacity = expectedSize < 1073741824 ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
        }
        return new HashSet<>(capacity);
    }

    /**
     * Follows the child links starting below the owner's own node and returns the first node whose
     * flags share a bit with matcher. If the first node's aggregateFlags share no bit with
     * matcher, null comes back without walking. A node with bit 2 set ends the search with null
     * before its own flags are tested. The cast requires every NodeOwner passed in to be a UiNode.
     */
    public static final UiNode findNearestAncestorWithFlag(NodeOwner owner, int matcher) {
        UiNode node = ((UiNode) owner).self.child;
        if (node != null && (node.aggregateFlags & matcher) != 0) {
            for (; node != null; node = node.child) {
                int flags = node.flags;
                if ((flags & 2) != 0) {
                    return null;
                }
                if ((flags & matcher) != 0) {
                    return node;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Fills one ViewStructure entry for node in three passes: read the node's own semantics
     * properties, collect text and the disabled flag from a configuration that may include merged
     * child properties, then write ids, autofill type and value, hints, check state, sensitivity,
     * visibility and class name. setAutofillValue and setClassName can each be called more than
     * once, and the last call wins, so the order of the writes below matters.
     */
    public static final void populateAutofillStructure(ViewStructure viewStructure, UiLayoutNode node, AutofillId autofillId,
            String newVirtualChildIntId, AutofillCallbacks autofillCallbacks) {
        SemanticsKey contentDescriptionKey = SemanticsProperties.contentDescription;
        SemanticsKey layoutActionKey = SemanticsActions.layoutAction;
        SemanticsConfig semanticsConfiguration = node.getSemanticsConfig();
        // These locals hold what the first pass finds; every branch gives them the same defaults,
        // and isSensitiveData starts true so a node without a sensitiveData property is reported
        // as sensitive.
        boolean isSensitiveData;
        AutofillDataType dataType;
        int hasSetTextAction;
        AutofillContentType contentType;
        Boolean selected;
        int isPassword;
        Number maxTextLength;
        ToggleState toggleState;
        AnnotatedText editableText;
        AutofillValueHolder autofillValue;
        RoleValue role;
        // A null configuration, or one whose metadata array has fewer than two longs, keeps all
        // defaults.
        if (semanticsConfiguration != null) {
            // The property table keeps keys and values in parallel arrays, while metadata packs
            // one control byte per slot, eight slots to a long.
            PropertyMap props = semanticsConfiguration.props;
            Object[] keys = props.keys;
            Object[] values = props.values;
            long[] metadata = props.metadata;
            // lastGroup is the index of the last metadata long that is scanned; for metadata of
            // length 3 it is 1, so longs 0 and 1 are read and the final long is never visited.
            int lastGroup = metadata.length - 2;
            if (lastGroup >= 0) {
                isSensitiveData = true;
                int groupIndex = 0;
                dataType = null;
                hasSetTextAction = 0;
                toggleState = null;
                editableText = null;
                autofillValue = null;
                contentType = null;
                selected = null;
                role = null;
                isPassword = 0;
                maxTextLength = null;
                while (true) {
                    long group = metadata[groupIndex];
                    // Skips a whole long when every one of its eight control bytes has the high
                    // bit set and the lowest bit clear; occupied slots are the bytes below 128
                    // tested inside, so such a long has none.
                    if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                        // For every group before the last, groupIndex - lastGroup is negative, its
                        // complement is non-negative and the shift gives 0, so 8 slots are
                        // scanned; on the last group the difference is 0, the complement is -1,
                        // the shift gives 1 and only 7 slots are scanned.
                        int slotCount = 8 - (~(groupIndex - lastGroup) >>> 31);
                        for (int slot = 0; slot < slotCount; slot++) {
                            // The low byte of group is the current slot's control byte; a value
                            // below 128 means the slot holds a live key and value.
                            if ((group & 0xffL) < 128L) {
                                // The slot's position in keys and values is group index times
                                // eight plus slot, so group 2, slot 3 reads index 19.
                                int index = (groupIndex << 3) + slot;
                                Object keyObject = keys[index];
                                Object value = values[index];
                                SemanticsKey key = (SemanticsKey) keyObject;
                                // Each key is compared against known semantics keys and unknown
                                // keys are ignored. Only contentDescription, focused and the
                                // click, long-click and focus actions write to viewStructure at
                                // once; the rest are saved for the later passes.
                                if (KtIntrinsics.areEqual(key, SemanticsProperties.contentDataType)) {
                                    dataType = (AutofillDataType) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.contentDescription)) {
                                    // Only the first entry of the description list is used, and an
                                    // empty list leaves the content description unset.
                                    String description = (String) ListExt.firstOrNull((List) value);
                                    if (description != null) {
                                        viewStructure.setContentDescription(description);
                                    }
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.contentType)) {
                                    contentType = (AutofillContentType) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.contentDataValue)) {
                                    autofillValue = (AutofillValueHolder) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.editableText)) {
                                    editableText = (AnnotatedText) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.focused)) {
                                    viewStructure.setFocused((Boolean) value);
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.maxTextLength)) {
                                    maxTextLength = (Integer) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.password)) {
                                    // The password key's value is never read; its presence alone
                                    // marks the field, just as setText below is a presence flag.
                                    isPassword = 1;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.sensitiveData)) {
                                    // Only this key can clear the sensitive default; its Boolean
                                    // value is unboxed here.
                                    isSensitiveData = (Boolean) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.role)) {
                                    role = (RoleValue) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.selected)) {
                                    selected = (Boolean) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsProperties.toggleableState)) {
                                    toggleState = (ToggleState) value;
                                } else if (KtIntrinsics.areEqual(key, SemanticsActions.onClick)) {
                                    viewStructure.setClickable(true);
                                } else if (KtIntrinsics.areEqual(key, SemanticsActions.onLongClick)) {
                                    viewStructure.setLongClickable(true);
                                } else if (KtIntrinsics.areEqual(key, SemanticsActions.requestFocus)) {
                                    viewStructure.setFocusable(true);
                                } else if (KtIntrinsics.areEqual(key, SemanticsActions.setText)) {
                                    hasSetTextAction = 1;
                                }
                            }
                            group >>= 8;
                        }
                        // Only the last group is partial, so the loop stops after scanning it; the
                        // groupIndex test below ends the loop when that last long was skipped for
                        // having no occupied slot.
                        if (slotCount != 8) {
                            break;
                        }
                    }
                    if (groupIndex == lastGroup) {
                        break;
                    }
                    groupIndex++;
                }
            } else {
                isSensitiveData = true;
                dataType = null;
                hasSetTextAction = 0;
                toggleState = null;
                editableText = null;
                autofillValue = null;
                contentType = null;
                selected = null;
                role = null;
                isPassword = 0;
                maxTextLength = null;
            }
        } else {
            isSensitiveData = true;
            toggleState = null;
            editableText = null;
            autofillValue = null;
            role = null;
            dataType = null;
            hasSetTextAction = 0;
            contentType = null;
            selected = null;
            isPassword = 0;
            maxTextLength = null;
        }
        // The configuration is fetched again so the variable can be replaced by a merged copy
        // while the first pass's reading stays as it was.
        SemanticsConfig mergedConfiguration = node.getSemanticsConfig();
        // Children are merged only when the node merges its descendants and does not clear its
        // children, and merging happens on the result of copy(), not on the configuration the node
        // returned.
        if (mergedConfiguration != null && mergedConfiguration.mergesDescendants && !mergedConfiguration.clearsChildren) {
            mergedConfiguration = mergedConfiguration.copy();
            // Depth-first walk using queue as a stack: children are pushed and the last one is
            // popped each turn. A child that itself merges descendants is neither merged nor
            // descended into, and a child that clears its children is merged but its subtree is
            // not pushed.
            ObjectVector queue = new ObjectVector(((ChildList) node.getChildren()).content.size);
            queue.addAll(node.getChildren());
            while (queue.isNotEmpty()) {
                UiLayoutNode child = (UiLayoutNode) queue.removeAt(queue.size - 1);
                SemanticsConfig childConfiguration = child.getSemanticsConfig();
                if (childConfiguration != null && !childConfiguration.mergesDescendants) {
                    mergedConfiguration.mergeFrom(childConfiguration);
                    if (!childConfiguration.clearsChildren) {
                        queue.addAll(child.getChildren());
                    }
                }
            }
        }
        // The labeled block gives textList one exit: break collectText leaves it after a completed
        // scan, while falling through to the end sets textList to null.
        List textList;
        collectText: {
            // Only the disabled flag and the text list come from the possibly merged
            // configuration, so a merging parent reports its descendants' text while its
            // description, type, value and actions come from its own properties alone.
            if (mergedConfiguration != null) {
                PropertyMap props = mergedConfiguration.props;
                Object[] keys = props.keys;
                Object[] values = props.values;
                long[] metadata = props.metadata;
                int lastGroup = metadata.length - 2;
                if (lastGroup >= 0) {
                    int groupIndex = 0;
                    textList = null;
                    while (true) {
                        long group = metadata[groupIndex];
                        if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                            int slotCount = 8 - (~(groupIndex - lastGroup) >>> 31);
                            for (int slot = 0; slot < slotCount; slot++) {
                                if ((group & 0xffL) < 128L) {
                                    int index = (groupIndex << 3) + slot;
                                    Object keyObject = keys[index];
                                    Object value = values[index];
                                    SemanticsKey key = (SemanticsKey) keyObject;
                                    // The disabled key only has to be present; its value is not
                                    // read.
                                    if (KtIntrinsics.areEqual(key, SemanticsProperties.disabled)) {
                                        viewStructure.setEnabled(false);
                                    } else if (KtIntrinsics.areEqual(key, SemanticsProperties.text)) {
                                        // The value is a list of annotated text lines, joined into
                                        // one string later.
                                        textList = (List) value;
                                    }
                                }
                                group >>= 8;
                            }
                            if (slotCount != 8) {
                                break;
                            }
                        }
                        if (groupIndex == lastGroup) {
                            break;
                        }
                        groupIndex++;
                    }
                    break collectText;
                }
            }
            textList = null;
        }
        // A node without an owner is written with id -1 for both the autofill id and the view id;
        // with an owner and semanticsId 7, both calls get 7.
        Integer semanticsId = node.semanticsId;
        if (node.getOwner() == null) {
            semanticsId = null;
        }
        int intId;
        if (semanticsId != null) {
            intId = semanticsId;
        } else {
            intId = -1;
        }
        viewStructure.setAutofillId(autofillId, intId);
        viewStructure.setId(intId, newVirtualChildIntId, null, null);
        // An explicit content data type wins; otherwise a setText action makes the node text (1,
        // Android's AUTOFILL_TYPE_TEXT) and a toggle state makes it a toggle (2,
        // AUTOFILL_TYPE_TOGGLE). With none of these the autofill type is left unset.
        Number autofillType;
        if (dataType != null) {
            autofillType = dataType.type;
        } else if (hasSetTextAction != 0) {
            autofillType = 1;
        } else if (toggleState != null) {
            autofillType = 2;
        } else {
            autofillType = null;
        }
        if (autofillType != null) {
            viewStructure.setAutofillType(autofillType.intValue());
        }
        if (editableText != null) {
            String text = editableText.text;
            // Autofill values are capped at 5000 chars without splitting a surrogate pair
            if (text.length() > 5000) {
                // Example: a 6000-char text whose chars 4999 and 5000 form one surrogate pair
                // keeps 4999 chars, so the result never ends in a lone high surrogate; in every
                // other case exactly 5000 are kept.
                if (Character.isHighSurrogate(text.charAt(4999)) && Character.isLowSurrogate(text.charAt(5000))) {
                    text = StringExt.take(4999, text);
                } else {
                    text = StringExt.take(5000, text);
                }
            }
            viewStructure.setAutofillValue(AutofillValue.forText(text));
        }
        // A ready-made autofill value is applied after the editable text, so when both exist it
        // replaces the text value.
        if (autofillValue != null) {
            viewStructure.setAutofillValue(autofillValue.value);
        }
        if (contentType != null) {
            // hintsOf may return null for a content type, and then no hints are written.
            String[] hints = UiFunctions.hintsOf(contentType);
            if (hints != null) {
                viewStructure.setAutofillHints(hints);
            }
        }
        // Registered callbacks get a StructureWriter over the same structure, keyed by
        // node.semanticsId itself rather than the -1 substitute above; they run before selection
        // and checked state are written.
        autofillCallbacks.registry.dispatch(node.semanticsId, new StructureWriter(viewStructure));
        if (selected != null) {
            viewStructure.setSelected(selected);
        }
        // 4 is View.INVISIBLE, used below when the outer coordinator is transparent; 0 is
        // View.VISIBLE.
        int invisible = 4;
        // A toggle state takes precedence: the node is checkable and checked only for On.
        // Otherwise a selected flag makes it checkable unless the role value is 4; with a null
        // role the selected flag always applies.
        if (toggleState != null) {
            viewStructure.setCheckable(true);
            viewStructure.setChecked(toggleState == ToggleState.On);
        } else if (selected != null && (role == null || role.value != 4)) {
            viewStructure.setCheckable(true);
            viewStructure.setChecked(selected);
        }
        // The first hint of the password content type is the marker looked for in this node's
        // hints. If that type yields no hints, everything from here on is skipped and
        // ElementErrors.raise reports an empty array.
        String[] passwordHints = UiFunctions.hintsOf(AutofillContentTypes.password);
        if (passwordHints.length != 0) {
            String passwordHint = passwordHints[0];
            String[] hints;
            int matchesPasswordHint;
            // A node counts as a password field when it carries the password property or its own
            // content type's hints contain that marker.
            if (contentType != null && (hints = UiFunctions.hintsOf(contentType)) != null && ArrayExt.indexOf(passwordHint, hints) >= 0) {
                matchesPasswordHint = 1;
            } else {
                matchesPasswordHint = 0;
            }
            int isPasswordField;
            if (isPassword == 0 && matchesPasswordHint == 0) {
                isPasswordField = 0;
            } else {
                isPasswordField = 1;
            }
            // Because isSensitiveData starts true, data is reported sensitive unless the node sets
            // sensitiveData to false and is not a password field.
            viewStructure.setDataIsSensitive(isPasswordField != 0 || isSensitiveData);
            // Transparency of the node's outer coordinator decides visibility: VISIBLE (0) when
            // drawn, INVISIBLE (4) when transparent.
            viewStructure.setVisibility(!((Coordinator) node.nodes.outerCoordinator).isTransparent() ? 0 : invisible);
            // Text lines are concatenated through appendLine with a newline separator, and any
            // node with text is first labeled a TextView; a leaf with a known role, and then a
            // node with a setText action, override that class name in turn.
            if (textList != null) {
                int size = textList.size();
                String joined = "";
                for (int index = 0; index < size; index++) {
                    AnnotatedText line = (AnnotatedText) textList.get(index);
                    joined = StringConcat.appendLine(new StringBuilder(joined), line.text, '\n');
                }
                viewStructure.setText(joined);
                viewStructure.setClassName("android.widget.TextView");
            }
            // Only a node with no children gets a role-based class name; RoleNames may return null
            // for a role, which keeps the earlier name.
            if (((ChildList) node.getChildren()).isEmpty() && role != null) {
                String className = RoleNames.classNameFor(role.value);
                if (className != null) {
                    viewStructure.setClassName(className);
                }
            }
            if (hasSetTextAction != 0) {
                viewStructure.setClassName("android.widget.EditText");
                // setMaxTextLength exists on ViewStructure only from API 28, hence the version
                // check.
                if (Build.VERSION.SDK_INT >= 28 && maxTextLength != null) {
                    viewStructure.setMaxTextLength(maxTextLength.intValue());
                }
                if (isPasswordField != 0) {
                    // The password input type is set only for editable fields, after the EditText
                    // class name.
                    ViewStructureCompat.setPasswordInputType(viewStructure);
                }
            }
            return;
        }
        ElementErrors.raise("Array is empty.");
    }

    /**
     * Fills an n-byte array from stream, looping because one read may return fewer bytes than
     * asked. Each pass asks only for the remaining n - offset bytes, so nothing past n is
     * consumed. A negative read means end of stream and is reported through StateErrors.raise with
     * the expected count; n of 0 returns an empty array without reading.
     */
    public static byte[] readFully(InputStream stream, int n) throws IOException {
        byte[] dst = new byte[n];
        int read;
        for (int offset = 0; offset < n; offset += read) {
            read = stream.read(dst, offset, n - offset);
            if (read < 0) {
                StateErrors.raise(StringConcat.withInt(n, "Not enough bytes to read: "));
                return null;
            }
        }
        return dst;
    }

    /**
     * Inflates zlib data, read from stream in 2048-byte chunks, into a bufferSize array. The loop
     * ends when the inflater finishes, needs a preset dictionary, or uncompressedSize bytes have
     * been read; that count is compared against bytes read from the stream, not bytes inflated.
     * The whole bufferSize array is returned and the inflated length is not reported, so callers
     * must know the output size.
     */
    public static byte[] inflateBytes(FileInputStream stream, int uncompressedSize, int bufferSize) throws IOException {
        Inflater decompresser = new Inflater();
        byte[] zipBytes;
        try {
            zipBytes = new byte[bufferSize];
            byte[] data = new byte[2048];
            int totalBytesRead = 0;
            int totalBytesInflated = 0;
            // Example: with uncompressedSize 3000 a first read of 2048 keeps the loop going; if
            // the stream then yields 952 bytes the totals match, but a second read of 2048 brings
            // the total to 4096 and ends in the mismatch exception below.
            while (!decompresser.finished() && !decompresser.needsDictionary() && totalBytesRead < uncompressedSize) {
                int bytesRead = stream.read(data);
                // Running out of input before the expected count is an error, not a short result.
                if (bytesRead < 0) {
                    String message = "Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected "
                            + uncompressedSize + " bytes";
                    throw new IllegalStateException(message);
                }
                decompresser.setInput(data, 0, bytesRead);
                // Output goes after what has already been inflated, and at most the space left in
                // the buffer is offered; once the buffer is full further inflate calls produce
                // nothing.
                int remaining = bufferSize - totalBytesInflated;
                try {
                    // totalBytesRead advances only after a successful inflate; a
                    // DataFormatException is rethrown as IllegalStateException carrying the same
                    // message.
                    totalBytesInflated += decompresser.inflate(zipBytes, totalBytesInflated, remaining);
                    totalBytesRead += bytesRead;
                } catch (DataFormatException e) {
                    String message = e.getMessage();
                    throw new IllegalStateException(message);
                }
            }
            // Both checks are needed: the read count proves the input was consumed as expected,
            // and finished() proves the compressed stream reached its end.
            if (totalBytesRead != uncompressedSize) {
                String message = "Didn't read enough bytes during decompression. expected=" + uncompressedSize + " actual="
                        + totalBytesRead;
                throw new IllegalStateException(message);
            }
            if (!decompresser.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            // end() frees the inflater's native memory on every path, including the exceptions
            // above.
            decompresser.end();
        }
        return zipBytes;
    }

    /**
     * Builds an unsigned little-endian value from byteCount bytes read by readFully: byte i is
     * masked to 0..255 and shifted left by 8 * i. Example: bytes 0x34, 0x12 give 0x1234 (4660).
     * The shifted bytes never overlap, so the addition acts as a bitwise OR, and the mask stops
     * negative bytes from sign-extending.
     */
    public static long readLongLittleEndian(InputStream stream, int byteCount) throws IOException {
        byte[] bytes = readFully(stream, byteCount);
        long number = 0L;
        for (int index = 0; index < byteCount; index++) {
            number += (long) (bytes[index] & 0xff) << index * 8;
        }
        return number;
    }

    /**
     * Chooses the implementation by API level: 35 and up and 30 and up go to their own
     * WindowCompatImpl methods, and older versions edit the decor view's system UI visibility
     * flags directly.
     */
    public static void setSystemBarsLightMode(Window window, boolean isLight) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 35) {
            WindowCompatImpl.applyApi35(window, isLight);
            return;
        }
        if (sdkInt >= 30) {
            WindowCompatImpl.applyApi30(window, isLight);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Bits 0x700 are cleared when isLight is true and set otherwise; all other visibility bits
        // are kept.
        decorView.setSystemUiVisibility(isLight ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
    }

    /**
     * Produces the class name, '@', and the identity hash in lowercase hex padded to at least
     * seven digits; identity hash 255 on class Foo gives Foo@00000ff. Anonymous classes use the
     * full binary name because their simple name is empty.
     */
    public static final String identityToString(Object o) {
        String shortClassName = o.getClass().isAnonymousClass() ? o.getClass().getName() : o.getClass().getSimpleName();
        return new StringBuilder(shortClassName).append('@')
                .append(String.format("%07x",
                Arrays.copyOf(new Object[]{Integer.valueOf(System.identityHashCode(o))}, 1))).toString();
    }

    /**
     * Reads a long system property, returning defaultValue only when the property is absent or
     * unreadable. A value that does not parse as a long, or lies outside the inclusive range
     * min..max, throws IllegalStateException naming the property; the default itself is not range
     * checked. Example with min 1 and max 10: '5' gives 5, while '0' and 'abc' throw.
     */
    public static final long getLongSystemProperty(String propertyName, long defaultValue, long min, long max) {
        int configValue = SystemPropsConfig.value;
        String stringValue = null;
        try {
            // A SecurityException is swallowed, leaving stringValue null so the default is
            // returned.
            stringValue = System.getProperty(propertyName);
        } catch (SecurityException e) {
        }
        if (stringValue == null) {
            return defaultValue;
        }
        Long parsed = StringNumbers.toLongOrNull(stringValue);
        if (parsed == null) {
            String message = ("System property '" + propertyName + "' has unrecognized value '" + stringValue + "'").toString();
            throw new IllegalStateException(message);
        }
        long value = parsed;
        if (min <= value && value <= max) {
            return value;
        }
        StringBuilder builder = new StringBuilder("System property '");
        builder.append(propertyName);
        builder.append("' should be in range ");
        builder.append(min);
        // appendRange receives the '..' separator, max and the ', but is '' text that complete the
        // range part of the message before the value is appended.
        StringConcat.appendRange(builder, "..", max, ", but is '");
        String message = builder.append(value).append('\'').toString().toString();
        throw new IllegalStateException(message);
    }

    /**
     * Bounds an int property to at least 1; bit 8 of mask lifts the upper bound from 2097150 to
     * Integer.MAX_VALUE. The cast back to int loses nothing, because the result is either the int
     * default or at most Integer.MAX_VALUE.
     */
    public static int getIntSystemProperty(String propertyName, int defaultValue, int mask) {
        return (int) getLongSystemProperty(propertyName, defaultValue, 1L, (mask & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    /**
     * Formats with one decimal place: decimals is always max(1, 0) = 1, so the multiplier is 10.
     * NaN and infinities get fixed names first, before any rounding arithmetic runs.
     */
    public static final String formatFloat(float value) {
        if (Float.isNaN(value)) {
            return "NaN";
        }
        if (Float.isInfinite(value)) {
            if (value < 0.0F) {
                return "-Infinity";
            }
            return "Infinity";
        }
        int decimals = Math.max(1, 0);
        float multiplier = (float) Math.pow(10.0, decimals);
        float scaled = value * multiplier;
        int truncated = (int) scaled;
        // One is added when the scaled value's fraction is at least 0.5: 2.36f scales to about
        // 23.6 and gives 2.4, while 2.34f gives 2.3, and 5f prints as 5.0. For negatives the int
        // cast truncates toward zero and the fraction is negative, so -2.36f gives -2.3.
        float roundedResult = (scaled - truncated >= 0.5F ? truncated + 1 : truncated) / multiplier;
        if (decimals > 0) {
            return String.valueOf(roundedResult);
        }
        return String.valueOf((int) roundedResult);
    }

    /**
     * Walks from groupIndex up through each parent group to the root, handing each group's key,
     * object key or the empty marker, source info and a context to the collector, innermost group
     * first. The first group gets container as context; each later group gets the anchor of the
     * group visited just before it, its child. The walk stops after the group whose parent index
     * is negative.
     */
    public static final ArrayList collectNodes(GroupReader reader, int groupIndex, Integer container) {
        Object context = container;
        NodeCollector builder = new ListNodeCollector(reader);
        int parent = reader.parent(groupIndex);
        GroupAnchor anchor = reader.anchor(groupIndex);
        while (groupIndex >= 0) {
            // Groups without an object key get ComposerConstants.empty in its place.
            Object data = reader.hasObjectKey(groupIndex) ? reader.objectKey(reader.groups, groupIndex) : ComposerConstants.empty;
            builder.collect(reader.groupKey(groupIndex), data, reader.table.sourceInfo(groupIndex), context);
            if (parent >= 0) {
                GroupAnchor parentAnchor = reader.anchor(parent);
                int grandParent = reader.parent(parent);
                // Anchors shift one step up per turn: the current group's anchor becomes the next
                // group's context, and the parent's anchor is fetched ahead for the following
                // turn.
                GroupAnchor currentAnchor = anchor;
                anchor = parentAnchor;
                groupIndex = parent;
                parent = grandParent;
                context = currentAnchor;
                continue;
            }
            // With no parent left, groupIndex becomes negative and the loop ends after this
            // assignment.
            groupIndex = parent;
            context = anchor;
        }
        return (ArrayList) builder.items;
    }

    /**
     * Writes the low byteCount bytes of value, least significant first, in one write call; 0x1234
     * with byteCount 2 writes 0x34 then 0x12. Higher bytes are dropped, and readLongLittleEndian
     * reads the same layout back.
     */
    public static void writeLongLittleEndian(OutputStream stream, long value, int byteCount) throws IOException {
        byte[] data = new byte[byteCount];
        for (int index = 0; index < byteCount; index++) {
            data[index] = (byte) (int) (value >> index * 8 & 0xffL);
        }
        stream.write(data);
    }

    /**
     * Only the low 16 bits of value are written; 70000 (0x11170) comes out as 0x70, 0x11.
     */
    public static void writeShortLittleEndian(ByteArrayOutputStream stream, int value) throws IOException {
        writeLongLittleEndian(stream, value, 2);
    }

    /**
     * Parses H:M:S text with an optional three-digit fraction into microseconds. Fields before the
     * dot are folded base 60, so any number of colon-separated parts works: 1:02:03.456 gives 3723
     * s, then 3723456 ms, then 3723456000 us. A fraction with other than exactly three digits is
     * logged and the whole result becomes 0; an empty or non-numeric field makes Long.parseLong
     * throw NumberFormatException.
     */
    public static long parseDurationMicros(String str) {
        String parserTag = DurationParser.tag;
        // The limit of 2 keeps everything after the first dot in the fraction part; the -1 limit
        // below keeps trailing empty fields, so 1: fails to parse instead of reading as 1.
        String[] parts = str.split("\\.", 2);
        String[] hmsParts = parts[0].split(":", -1);
        int count = hmsParts.length;
        long timeSeconds = 0L;
        for (int index = 0; index < count; index++) {
            timeSeconds = timeSeconds * 60L + Long.parseLong(hmsParts[index]);
        }
        long totalMillis = timeSeconds * 1000L;
        if (parts.length == 2) {
            String millis = parts[1].trim();
            if (millis.length() != 3) {
                AppLogger.warn("Expected 3 decimal places, got: ".concat(millis));
                return 0L;
            }
            totalMillis += Long.parseLong(millis);
        }
        return totalMillis * 1000L;
    }

    /**
     * Accepts only plain file URIs: the scheme must be exactly 'file' and both query and authority
     * empty, otherwise InvalidUriException is thrown. The URI's path is used for the File as
     * given.
     */
    public static final File uriToFile(Uri uri) throws InvalidUriException {
        if (!uri.getScheme().equals("file")) {
            throw new InvalidUriException("Scheme must be 'file'");
        }
        if (!TextUtils.isEmpty(uri.getQuery())) {
            throw new InvalidUriException("Did not expect uri to have query");
        }
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            throw new InvalidUriException("Did not expect uri to have authority");
        }
        return new File(uri.getPath());
    }

    /**
     * Unwraps the context source to an Android Context, then reports the throwable with the
     * message and a sample rate read from the crashSampleRate remote flag, narrowing its Double to
     * float.
     */
    public static void reportError(ContextSource ctx, Throwable th, String str) {
        CrashReporter.getInstance((Context) ObjectUnwrapper.unwrap(ctx))
                .report(th, str, ((Double) RemoteFlags.crashSampleRate.get()).floatValue());
    }

    /**
     * Throws IllegalArgumentException unless the list holds exactly expectedCount items; 'add'
     * expecting 2 and given 3 reads 'add operation requires 2 parameters found 3'.
     */
    public static void requireExactParameterCount(String operationName, int expectedCount, List actualParameters) {
        if (actualParameters.size() != expectedCount) {
            throw new IllegalArgumentException(operationName + " operation requires " + expectedCount + " parameters found "
                    + actualParameters.size());
        }
    }

    /**
     * Requires a trailing '%', strips it and divides by 100: '50%' gives 0.5f and '12.5%' gives
     * 0.125f. A bare '%' leaves an empty string, which Float.parseFloat rejects with
     * NumberFormatException.
     */
    public static float parsePercentage(String value) {
        if (!value.endsWith("%")) {
            throw new NumberFormatException("Percentages must end with %");
        }
        return Float.parseFloat(value.substring(0, value.length() - 1)) / 100.0F;
    }

    /**
     * Zigzag decoding maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2: the unsigned shift halves the value,
     * and XOR with -(i & 1) flips every bit for odd inputs.
     */
    public static int zigzagDecode(int i) {
        return i >>> 1 ^ -(i & 1);
    }

    /**
     * Maps enum ordinals 0, 1, 2 to the P-256, P-384 and P-521 parameter specs; any other ordinal
     * throws NoSuchAlgorithmException naming the curve. The mapping follows CurveType's
     * declaration order, so reordering its constants changes the result.
     */
    public static ECParameterSpec getEcParameterSpec(CurveType curve) throws NoSuchAlgorithmException {
        int ordinal = curve.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoSuchAlgorithmException("curve not implemented:".concat(curve.toString()));
                }
                return CurveSpecs.p521;
            }
            return CurveSpecs.p384;
        }
        return CurveSpecs.p256;
    }

    /**
     * Throws IllegalArgumentException when fewer than minCount items are given; the message says
     * 'at least'.
     */
    public static void requireMinParameterCount(String operationName, int minCount, List actualParameters) {
        if (actualParameters.size() < minCount) {
            int size = actualParameters.size();
            String message = new StringBuilder(operationName).append(" operation requires at least ").append(minCount)
                    .append(" parameters found ").append(size).toString();
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Counterpart of the minimum check, with maxCount as the first parameter; more than maxCount
     * items throw.
     */
    public static void requireMaxParameterCount(int maxCount, String operationName, ArrayList actualParameters) {
        if (actualParameters.size() > maxCount) {
            int size = actualParameters.size();
            String message = new StringBuilder(operationName).append(" operation requires at most ").append(maxCount)
                    .append(" parameters found ").append(size).toString();
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Normalises big-endian two's-complement bytes: leading zero bytes are dropped, at least one
     * byte is kept, and a zero byte is prepended when the first kept byte has its high bit set so
     * the value stays positive. Examples: 00 00 80 01 gives 00 80 01, 00 00 gives 00, and 00 7F
     * gives 7F.
     */
    public static byte[] trimBigIntegerBytes(byte[] input) {
        int padding = 0;
        int startIndex = 0;
        int length;
        while (true) {
            length = input.length;
            if (startIndex >= length || input[startIndex] != 0) {
                break;
            }
            startIndex++;
        }
        // An all-zero input scans to its end, and stepping back one keeps a single zero byte. An
        // empty array makes startIndex -1, and the next read throws
        // ArrayIndexOutOfBoundsException.
        if (startIndex == length) {
            startIndex = length - 1;
        }
        if ((input[startIndex] & 0x80) == 128) {
            padding = 1;
        }
        int copyLength = length - startIndex;
        byte[] result = new byte[copyLength + padding];
        // The copy starts at offset padding, so result[0] stays 0 when a pad byte was added.
        System.arraycopy(input, startIndex, result, padding, copyLength);
        return result;
    }

    /**
     * Wraps the given float, the float converter and 0.01f in an AnimatedValue; the trailing 8 is
     * passed through unchanged.
     */
    public static AnimatedValue createFloatSpring(float visibilityThreshold) {
        return new AnimatedValue(Float.valueOf(visibilityThreshold), TypeConverters.floatConverter, Float.valueOf(0.01F), 8);
    }

    /**
     * True only for non-null values whose number is not NaN, at least zero and equal to its own
     * floor: 3.0 passes, 2.5 and -1.0 fail. Positive infinity passes too, since its floor is
     * itself.
     */
    public static boolean isNonNegativeInteger(JsValue value) {
        if (value == null) {
            return false;
        }
        Double doubleValue = value.numberValue();
        return !doubleValue.isNaN() && doubleValue >= 0.0 && doubleValue.equals(Math.floor(doubleValue));
    }

    /**
     * Shows label as a padded header in the primary color. The dirty mask gets 4 when label
     * differs from the last composition and 2 when it is equal, OR-ed with the caller's changed
     * bits. The restart block stored at the end lets the composer rerun just this call with the
     * same label and changed.
     */
    public static final void SmallTextLabel(String label, UiComposer composer, int changed) {
        composer.startRestartGroup(332022827);
        int dirty = changed | (composer.changed(label) ? 4 : 2);
        // shouldExecute runs the body when bit 0 forces it or the label slot is not 'same' (2);
        // otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            TextStyling style = ((TypeScale) composer.consume(TypeScaleLocal.current)).headerStyle;
            long color = ((ColorPalette) composer.consume(ColorPaletteLocal.current)).primary;
            TextComposables.text(label, LayoutHelpers.padding(ModifierRoot.base, 16.0F, 16.0F, 16.0F, 8.0F), color, 0L, 0L,
                    null, 0L, 0, false, 0, 0, style, composer, dirty & 0xe, 0, 65528);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // endRestartGroup may return null, and then no restart block is stored.
            endRestartGroup.block = new SmallTextLabelRestart(label, changed);
        }
    }

    /**
     * Parses a numeric id and looks it up in Command.byId; null, an empty string or an unknown id
     * is logged as unsupported and yields null. A non-numeric id throws NumberFormatException from
     * Integer.parseInt before reaching the warning.
     */
    public static Command getCommandById(String commandId) {
        Command command;
        if (commandId != null && !commandId.isEmpty()) {
            int id = Integer.parseInt(commandId);
            command = (Command) Command.byId.get(id);
        } else {
            command = null;
        }
        if (command != null) {
            return command;
        }
        AppLogger.warn(SharedOps.concat("Unsupported commandId ", commandId));
        return null;
    }

    /**
     * One clickable, full-width, padded row whose title and optional description are drawn by
     * SettingLabels. Bit 8 of defaults means enabled was not supplied, so it is treated as true
     * and its slot is marked static with 0xc00.
     */
    public static final void SettingsItem(String title, String description, Callback0 onClick, boolean enabled,
            UiComposer composer, int changed, int defaults) {
        composer.startRestartGroup(-1645133588);
        int dirty;
        // Each parameter owns three bits: title 1-3, description 4-6, onClick 7-9, enabled 10-12.
        // A slot the caller already filled is kept; an empty one is filled with 'different' (its
        // higher bit) or 'same' (its lower bit) from the composer's own comparison.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(description) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onClick) ? 256 : 128;
        }
        int enabledDefault = defaults & 8;
        if (enabledDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.changedBoolean(enabled) ? 2048 : 1024;
        }
        // The body is skipped only when bit 0 is clear and every slot is 'same' or static, both of
        // which keep the slot's lowest bit set, so 0x493 masked gives 0x492 (1170).
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            if (enabledDefault != 0) {
                enabled = true;
            }
            UiModifier modifier = LayoutHelpers.paddingSymmetric(
                    ClickModifiers.clickable(SizeModifiers.fillMaxWidth, enabled, null, null, onClick, 6), 16.0F, 12.0F);
            VerticalAlignment alignment = Alignments.centerVertically;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            // Node pattern shared with the other rows: reuse or create the layout node, then push
            // measure policy, locals, composite key hash and materialized modifier into it. The
            // key hash is written only when inserting or when it differs from the remembered
            // value, so an unchanged hash causes no write.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            // The flags for SettingLabels keep the title and description slots (0x7e) and shift
            // the enabled slot from bits 10-12 down to 7-9, SettingLabels' third slot. The
            // modifier slot stays empty so SettingLabels compares it itself.
            SettingLabels(title, description, enabled, new WeightModifier(1.0F, true), composer,
                    dirty & 0x7e | dirty >> 3 & 0x380);
            // endGroup(true) closes the node group opened by startReusableNode.
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SettingsItemRestart(title, description, onClick, enabled, changed, defaults);
        }
    }

    /**
     * Equality for script primitives of the same concrete class; values of different classes are
     * never equal. Undefined and null equal another instance of their class; numbers compare with
     * Double.equals, but NaN equals nothing, not even NaN; strings and booleans compare by value;
     * any other class falls back to reference identity.
     */
    public static boolean areJsonPrimitivesEqual(JsValue a, JsValue b) {
        if (!a.getClass().equals(b.getClass())) {
            return false;
        }
        if (!(a instanceof JsUndefined) && !(a instanceof JsNull)) {
            if (a instanceof JsNumber) {
                // Double.equals compares bit patterns, so 0.0 and -0.0 come out unequal here.
                if (!Double.isNaN(a.numberValue().doubleValue()) && !Double.isNaN(b.numberValue().doubleValue())) {
                    return a.numberValue().equals(b.numberValue());
                }
                return false;
            }
            if (a instanceof JsString) {
                return a.stringValue().equals(b.stringValue());
            }
            if (a instanceof JsBoolean) {
                return a.booleanValue().equals(b.booleanValue());
            }
            return a == b;
        }
        return true;
    }

    /**
     * One suggestion row: a leading icon button, the item name with the part matching query
     * highlighted, and a trailing icon button. All five slots are always recomputed, and the
     * caller's changed bits are only OR-ed in.
     */
    public static final void SuggestionRow(Suggestion item, String query, Callback0 onChipClick, Callback0 onSubtitleClick,
            Callback0 onTrailingClick, UiComposer composer, int changed) {
        composer.startRestartGroup(1493173761);
        int dirty = changed | (composer.changed(item) ? 4 : 2) | (composer.changed(query) ? 32 : 16)
                | (composer.changedInstance(onChipClick) ? 256 : 128) | (composer.changedInstance(onSubtitleClick) ? 2048 : 1024)
                | (composer.changedInstance(onTrailingClick) ? 16384 : 8192);
        // Skipped when bit 0 is clear and each of the five slots reads 'same' or static (0x2493
        // masked gives 0x2492, 9362).
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            UiModifier modifier = LayoutHelpers.paddingSymmetricMasked(
                    ClickModifiers.clickableRow(SizeModifiers.heightIn(SizeModifiers.fillMaxWidth, 48.0F, 0.0F, 2), null,
                            onChipClick, 127), 4.0F, 0.0F, 2);
            VerticalAlignment alignment = Alignments.centerVertically;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            // The leading button is bound to onTrailingClick; dirty >> 12 & 0xe moves that
            // parameter's slot (bits 13-15) into iconButton's first slot.
            ButtonComposables.iconButton(onTrailingClick, SizeModifiers.size(ModifierRoot.base, 36.0F), false, null,
                    SharedContent.suggestionIcon, composer, dirty >> 12 & 0xe | 0x30030, 28);
            String name = item.name;
            int matchStart;
            IndexRange highlightRange;
            // Only a non-empty query found by StringExt.indexOf yields a range, and its end is
            // clamped to the name length. The code then treats last as inclusive, taking last + 1
            // as the end of the highlighted substring.
            if (query != null && query.length() != 0 && (matchStart = StringExt.indexOf(name, query, 0, true, 2)) >= 0) {
                int matchEnd = query.length() + matchStart;
                int length = name.length();
                highlightRange = ClickModifiers.rangeUntil(matchStart, matchEnd > length ? length : matchEnd);
            } else {
                highlightRange = null;
            }
            long highlightColor = ((ColorPalette) composer.consume(ColorPaletteLocal.current)).primary;
            AnnotatedBuilder builder = new AnnotatedBuilder();
            StringBuilder text = builder.text;
            if (highlightRange == null) {
                text.append(name);
            } else {
                // Example: name 'Milk bread' with query 'bre' matched at 5 gives first 5 and last
                // 7; the builder gets 'Milk ', then 'bre' under the primary-color span, then 'ad'.
                int last = highlightRange.last;
                int first = highlightRange.first;
                text.append(name.substring(0, first));
                SpanStyling highlightSpan = new SpanStyling(highlightColor, 0L, null, null, null, null, null, 0L, null, null,
                        null, 0L, null, null, 65534);
                // The span starts at the current text length, and pop in the finally block closes
                // it even if substring throws, keeping the builder's style stack balanced.
                StyleRange styleRange = new StyleRange(highlightSpan, text.length(), 0, 12);
                ArrayList styles = builder.styles;
                styles.add(styleRange);
                builder.styleStack.add(styleRange);
                int styleIndex = styles.size() - 1;
                int highlightEnd = last + 1;
                StringBuilder appended;
                try {
                    appended = text.append(name.substring(first, highlightEnd));
                } finally {
                    builder.pop(styleIndex);
                }
                appended.append(name.substring(highlightEnd));
            }
            AnnotatedText annotatedString = builder.toAnnotated();
            UiModifier highlightModifier = LayoutHelpers.paddingSymmetricMasked(new WeightModifier(1.0F, true), 4.0F, 0.0F, 2);
            TextStyling highlightStyle = TextStyling.copy(((TypeScale) composer.consume(TypeScaleLocal.current)).bodyStyle, 0L,
                    TextUnits.sp(20), FontWeightValue.medium, null, null, 0L, 0L, null, 16777209);
            int overflowMode = OverflowModes.ellipsis;
            // The text-layout callback has no inputs, so it is created once and remembered inside
            // its own replace group.
            composer.startReplaceGroup(-1311635613);
            Object onTextLayoutState = composer.rememberedValue();
            if (onTextLayoutState == ComposerConstants.empty) {
                onTextLayoutState = new IndexedLambda(24);
                composer.updateRememberedValue(onTextLayoutState);
            }
            Callback1 onTextLayout = (Callback1) onTextLayoutState;
            composer.endGroup(false);
            TextComposables.annotatedText(annotatedString, highlightModifier, 0L, 0L, 0L, 0L, 2, false, 3, 0, null,
                    onTextLayout, highlightStyle, composer, 0);
            // The trailing button is bound to onSubtitleClick; dirty >> 9 & 0xe moves its slot
            // (bits 10-12) into iconButton's first slot.
            ButtonComposables.iconButton(onSubtitleClick, null, false, null, SharedContent.trailingIcon, composer,
                    dirty >> 9 & 0xe | 0x30000, 30);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SuggestionRowRestart(item, query, onChipClick, onSubtitleClick, onTrailingClick,
                    changed);
        }
    }

    /**
     * NaN, infinities and zero give 0; any other value is truncated toward zero, reduced modulo
     * 2^32 keeping its sign, and its low 32 bits are kept. Examples: 4294967297.0 gives 1, 3e9
     * gives -1294967296, and -1.9 gives -1.
     */
    public static int toInt32(double d) {
        if (!Double.isNaN(d) && !Double.isInfinite(d) && d != 0.0) {
            return (int) (long) ((d > 0.0 ? 1 : -1) * Math.floor(Math.abs(d)) % 4.294967296E09);
        }
        return 0;
    }

    /**
     * Draws a surface with 16-unit rounded corners and 8 padding around full width, hosting
     * ChipRowContent, which receives the items, query and all callbacks. All seven slots are
     * always recomputed; the body is skipped when each reads 'same' or static (0x92493 masked
     * equals 0x92492).
     */
    public static final void ChipRow(List items, String searchQuery, Callback1 onChipClick, Callback1 onChipLongClick,
            Callback1 onChipDismiss, Callback0 onSubtitleClick, UiModifier modifier, UiComposer composer, int changed) {
        composer.startRestartGroup(-2047492754);
        int dirty = changed | (composer.changed(items) ? 4 : 2) | (composer.changed(searchQuery) ? 32 : 16)
                | (composer.changedInstance(onChipClick) ? 256 : 128) | (composer.changedInstance(onChipLongClick) ? 2048 : 1024)
                | (composer.changedInstance(onChipDismiss) ? 16384 : 8192)
                | (composer.changedInstance(onSubtitleClick) ? 131072 : 65536)
                | (composer.changed(modifier) ? 1048576 : 524288);
        if (composer.shouldExecute(dirty & 1, (0x92493 & dirty) != 599186)) {
            RoundedShape shape = Shapes.rounded(16.0F);
            SurfaceComposables.surface(LayoutHelpers.paddingSymmetric(modifier.then(SizeModifiers.fillMaxWidth), 8.0F, 8.0F),
                    shape, 0L, 0L, 3.0F, 12.0F,
                    ComposableLambdas.remember(-1128804535, new ChipRowContent(items, onSubtitleClick, searchQuery, onChipClick,
                            onChipLongClick, onChipDismiss), composer), composer, 12804096, 76);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ChipRowRestart(items, searchQuery, onChipClick, onChipLongClick, onChipDismiss,
                    onSubtitleClick, modifier, changed);
        }
    }

    /**
     * Truncates toward zero: 2.7 gives 2.0 and -2.7 gives -2.0. NaN becomes 0.0, while infinities
     * and both signed zeros are returned unchanged.
     */
    public static double truncateToWhole(double d) {
        if (Double.isNaN(d)) {
            return 0.0;
        }
        if (!Double.isInfinite(d) && d != 0.0 && d != 0.0) {
            return (d > 0.0 ? 1 : -1) * Math.floor(Math.abs(d));
        }
        return d;
    }

    /**
     * A row without a click action, showing title and description through SettingLabels with
     * enabled fixed to true.
     */
    public static final void InfoRow(String title, String description, UiComposer composer, int changed) {
        composer.startRestartGroup(367854726);
        int dirty = (composer.changed(title) ? 4 : 2) | changed | (composer.changed(description) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            UiModifier modifier = LayoutHelpers.paddingSymmetric(SizeModifiers.fillMaxWidth, 16.0F, 12.0F);
            VerticalAlignment alignment = Alignments.centerVertically;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            // 0x180 fills SettingLabels' enabled slot with its two low bits, the same static
            // marking SettingsItem uses (0xc00) for a defaulted enabled; the title and description
            // slots pass through unchanged.
            SettingLabels(title, description, true, new WeightModifier(1.0F, true), composer,
                    dirty & 0xe | 0x180 | dirty & 0x70);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new InfoRowRestart(changed, 1, title, description);
        }
    }

    /**
     * Main list screen: a column whose weighted box holds a reorderable lazy list and a snackbar
     * host, followed by a bottom surface with the text input row. It remembers an entry list, a
     * move handler, an auto-scroller and a ReorderState, and launches two effects, one keyed on
     * list and one on listState. Seventeen parameters need more than 31 bits, so their slots are
     * split over dirty (ten parameters) and dirty1 (the seven callbacks).
     */
    public static final void ShoppingListItem(List list, Set set, boolean isEditing, String listId, Long bottomPadding,
            boolean scrollToBottom, ListScrollState listState, PaddingSpec outerPadding, SnackbarState flipExecutor,
            FocusHandle onItemStateChanged, Callback1 onRearrangeLists, Callback0 onRearrangeLists2,
            Callback1 onRearrangeLists3, Callback1 onRearrangeLists4, Callback1 onRearrangeLists5,
            Callback0 onRearrangeLists6, Callback1 onRearrangeLists7, UiComposer composer, int changed, int changed1) {
        composer.startRestartGroup(1497468225);
        int dirty;
        // The fourth bit of the list, set and outerPadding slots (8, 0x40, 0x1000000) chooses
        // comparison by instance (changedInstance) instead of by equality (changed).
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(list) : composer.changedInstance(list)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composer.changed(set) : composer.changedInstance(set)) ? 32 : 16;
        }
        // These 'same' values are reused for the matching slot positions in dirty1.
        int notChanged3 = 128;
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedBoolean(isEditing) ? 256 : 128;
        }
        int notChanged4 = 1024;
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(listId) ? 2048 : 1024;
        }
        int notChanged5 = 8192;
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changed(bottomPadding) ? 16384 : 8192;
        }
        int notChanged6 = 65536;
        if ((changed & 0x30000) == 0) {
            dirty |= composer.changedBoolean(scrollToBottom) ? 131072 : 65536;
        }
        int notChanged7 = 524288;
        if ((changed & 0x180000) == 0) {
            dirty |= composer.changed(listState) ? 1048576 : 524288;
        }
        if ((changed & 0xc00000) == 0) {
            dirty |= ((changed & 0x1000000) == 0 ? composer.changed(outerPadding) : composer.changedInstance(outerPadding))
                    ? 8388608 : 4194304;
        }
        if ((changed & 0x6000000) == 0) {
            dirty |= composer.changed(flipExecutor) ? 67108864 : 33554432;
        }
        if ((changed & 0x30000000) == 0) {
            dirty |= composer.changed(onItemStateChanged) ? 536870912 : 268435456;
        }
        int dirty1;
        if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composer.changedInstance(onRearrangeLists) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        if ((changed1 & 0x30) == 0) {
            dirty1 |= composer.changedInstance(onRearrangeLists2) ? 32 : 16;
        }
        if ((changed1 & 0x180) == 0) {
            dirty1 |= composer.changedInstance(onRearrangeLists3) ? 256 : notChanged3;
        }
        if ((changed1 & 0xc00) == 0) {
            dirty1 |= composer.changedInstance(onRearrangeLists4) ? 2048 : notChanged4;
        }
        if ((changed1 & 0x6000) == 0) {
            dirty1 |= composer.changedInstance(onRearrangeLists5) ? 16384 : notChanged5;
        }
        if ((changed1 & 0x30000) == 0) {
            dirty1 |= composer.changedInstance(onRearrangeLists6) ? 131072 : notChanged6;
        }
        int dirtyAll = (changed1 & 0x180000) == 0 ? dirty1 | (composer.changedInstance(onRearrangeLists7) ? 1048576 : notChanged7)
                : dirty1;
        // Skipped only when bit 0 is clear and all ten slots of dirty and all seven of dirtyAll
        // read 'same' or static.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirtyAll & 0x92493) != 599186)) {
            // The EntryList and the MoveHandler that writes into it are created once and survive
            // recompositions; the reorder, sync and content groups below share this same list.
            Object entriesState = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (entriesState == empty) {
                entriesState = new EntryList();
                composer.updateRememberedValue(entriesState);
            }
            EntryList entries = (EntryList) entriesState;
            Object moveHandlerState = composer.rememberedValue();
            if (moveHandlerState == empty) {
                moveHandlerState = new MoveHandler(entries, null);
                composer.updateRememberedValue(moveHandlerState);
            }
            MoveCallback onMove = (MoveCallback) moveHandlerState;
            // dirty >> 18 brings the listState slot (bits 19-21) down to bits 1-3. After XOR with
            // 6, an uncertain slot (0) or one with its fourth bit set comes out above 4 and the
            // composer is asked; (flags & 6) == 4 means the slot already says 'different'. Either
            // way the remembered lambda is rebuilt for the new list state.
            int listStateFlags = dirty >> 18;
            composer.startReplaceGroup(-645045624);
            // The content padding is all zero, so the edge insets computed from it below are zero
            // as well.
            Padding4 contentPadding = new Padding4(0.0F, 0.0F, 0.0F, 0.0F);
            composer.startReplaceGroup(1347434050);
            int listStateBits = listStateFlags & 0xe ^ 6;
            int firstVisibleChanged = listStateBits > 4 && composer.changed(listState) || (listStateFlags & 6) == 4 ? 1 : 0;
            Object firstVisibleState = composer.rememberedValue();
            if (firstVisibleChanged != 0 || firstVisibleState == empty) {
                firstVisibleState = new ListStateLambda(listState, 0);
                composer.updateRememberedValue(firstVisibleState);
            }
            Callback0 firstVisible = (Callback0) firstVisibleState;
            composer.endGroup(false);
            composer.startReplaceGroup(996643712);
            Object scrollScopeState = composer.rememberedValue();
            if (scrollScopeState == empty) {
                TaskScope scope = Effects.createCompositionScope(composer);
                ScopeHolder holder = new ScopeHolder(scope);
                composer.updateRememberedValue(holder);
                scrollScopeState = holder;
            }
            TaskScope scrollScope = ((ScopeHolder) scrollScopeState).scope;
            MutableValue firstVisibleValue = StateHelpers.rememberUpdatedState(firstVisible, composer);
            MutableValue intervalValue = StateHelpers.rememberUpdatedState(100L, composer);
            composer.startReplaceGroup(1852585201);
            // The auto-scroller is rebuilt whenever listState, the remembered scope or the 100
            // interval changes; its scroll callback reads the latest first-visible lambda and
            // interval through updated states.
            boolean scrollerChanged = composer.changed(listState) | composer.changed(scrollScope) | composer.changedLong(100L);
            Object scrollerState = composer.rememberedValue();
            if (scrollerChanged || scrollerState == empty) {
                ScrollByLambda scrollBy = new ScrollByLambda(19, firstVisibleValue, intervalValue);
                scrollerState = new AutoScroller(listState, scrollScope, scrollBy);
                composer.updateRememberedValue(scrollerState);
            }
            AutoScroller scroller = (AutoScroller) scrollerState;
            composer.endGroup(false);
            composer.endGroup(false);
            DensityInfo density = (DensityInfo) composer.consume(UiLocals.density);
            // 48 dp converted to pixels is handed to ReorderState as its threshold value.
            float scrollThreshold = density.toPx(48.0F);
            // A second task scope is remembered for reordering, separate from the one the
            // auto-scroller uses.
            Object reorderScopeState = composer.rememberedValue();
            if (reorderScopeState == empty) {
                TaskScope scope = Effects.createCompositionScope(composer);
                ScopeHolder holder = new ScopeHolder(scope);
                composer.updateRememberedValue(holder);
                reorderScopeState = holder;
            }
            TaskScope reorderScope = ((ScopeHolder) reorderScopeState).scope;
            MutableValue onMoveValue = StateHelpers.rememberUpdatedState(onMove, composer);
            LayoutDir layoutDirection = (LayoutDir) composer.consume(UiLocals.layoutDirection);
            float startPx = density.toPx(LayoutHelpers.startPadding(contentPadding, layoutDirection));
            float endPx = density.toPx(LayoutHelpers.endPadding(contentPadding, layoutDirection));
            float topPx = density.toPx(0.0F);
            float bottomPx = density.toPx(0.0F);
            EdgeInsets insets = new EdgeInsets(startPx, endPx, topPx, bottomPx);
            composer.startReplaceGroup(1347465600);
            int orientationChanged = listStateBits > 4 && composer.changed(listState) || (listStateFlags & 6) == 4 ? 1 : 0;
            Object orientationState = composer.rememberedValue();
            if (orientationChanged != 0 || orientationState == empty) {
                orientationState = new ListStateLambda(listState, 1);
                composer.updateRememberedValue(orientationState);
            }
            Callback0 orientationLambda = (Callback0) orientationState;
            composer.endGroup(false);
            // currentAxis is read here so that a change of axis is one of the inputs that rebuild
            // the remembered ReorderState below.
            DerivedValue orientation = DerivedStates.derivedStateOf(orientationLambda);
            Axis currentAxis = (Axis) orientation.getValue();
            composer.startReplaceGroup(1347468268);
            boolean reorderScopeChanged = composer.changed(reorderScope);
            boolean reorderChanged = (listStateBits > 4 && composer.changed(listState) || (listStateFlags & 6) == 4)
                    | reorderScopeChanged | composer.changedFloat(48.0F) | composer.changed(contentPadding)
                    | composer.changed(scroller) | composer.changed(currentAxis);
            Object reorderStateValue = composer.rememberedValue();
            if (reorderChanged || reorderStateValue == empty) {
                // Ordinal 0 selects the vertical move setter and 1 the horizontal one; any other
                // ordinal goes to noWhenBranch.
                int ordinal = ((Axis) orientation.getValue()).ordinal();
                NodeSetter moveSetter;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        WhenErrors.noWhenBranch();
                        return;
                    }
                    moveSetter = NodeSetter.horizontalMove;
                } else {
                    moveSetter = NodeSetter.verticalMove;
                }
                ListIndexLookup indexLookup = new ListIndexLookup(12, listState);
                reorderStateValue = new ReorderState(indexLookup, reorderScope, onMoveValue, scrollThreshold, insets, scroller,
                        layoutDirection, moveSetter);
                composer.updateRememberedValue(reorderStateValue);
            }
            ReorderState reorderState = (ReorderState) reorderStateValue;
            composer.endGroup(false);
            composer.endGroup(false);
            // The sync effect is rebuilt when the ReorderState instance changes or the list slot
            // says 'different', or, for instance-compared lists, when the composer sees a new
            // instance; launchedEffect is keyed on list so a new list restarts it.
            boolean syncChanged = composer.changed(reorderState)
                    | ((dirty & 0xe) == 4 || (dirty & 8) != 0 && composer.changedInstance(list));
            Object syncState = composer.rememberedValue();
            if (syncChanged || syncState == empty) {
                syncState = new SyncEntriesEffect(reorderState, entries, list, null, 5);
                composer.updateRememberedValue(syncState);
            }
            Effects.launchedEffect((SuspendCallback) syncState, composer, list);
            // Bits 16-18 of dirtyAll are onRearrangeLists6's slot, and 131072 there means
            // 'different'; together with listState's slot (0x380000 equal to 1048576) it decides
            // whether the scroll effect is rebuilt.
            int rearrange6Bits = 0x70000 & dirtyAll;
            int scrollEffectChanged = ((dirty & 0x380000) == 1048576 ? 1 : 0) | (rearrange6Bits == 131072 ? 1 : 0);
            Object scrollEffectState = composer.rememberedValue();
            if (scrollEffectChanged != 0 || scrollEffectState == empty) {
                scrollEffectState = new ScrollEffect(listState, onRearrangeLists6, null, 3);
                composer.updateRememberedValue(scrollEffectState);
            }
            Effects.launchedEffect((SuspendCallback) scrollEffectState, composer, listState);
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            ColumnPolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(composer);
            int columnKeyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierMaterializer.materialize(composer, fillMaxSize);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = UiNodeSetters.setMeasurePolicy;
            UiFunctions.set(setMeasurePolicy, composer, columnPolicy);
            NodeSetter setLocals = UiNodeSetters.setLocals;
            UiFunctions.set(setLocals, composer, columnLocals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), columnKeyHash)) {
                SharedOps.updateCompositeKey(columnKeyHash, composer, columnKeyHash, setKeyHash);
            }
            NodeSetter setModifier = UiNodeSetters.setModifier;
            UiFunctions.set(setModifier, composer, columnModifier);
            UiModifier weight = new WeightModifier(1.0F, true);
            FillModifier fillMaxWidth = SizeModifiers.fillMaxWidth;
            UiModifier boxModifier = weight.then(fillMaxWidth);
            BoxPolicy boxPolicy = BoxPolicies.boxPolicy(Alignments.topStart, false);
            int boxKeyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap boxLocals = composer.currentLocalMap();
            UiModifier boxMaterialized = ModifierMaterializer.materialize(composer, boxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(setMeasurePolicy, composer, boxPolicy);
            UiFunctions.set(setLocals, composer, boxLocals);
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), boxKeyHash)) {
                SharedOps.updateCompositeKey(boxKeyHash, composer, boxKeyHash, setKeyHash);
            }
            UiFunctions.set(setModifier, composer, boxMaterialized);
            Alignments boxScope = Alignments.boxScope;
            // The movable group is keyed by the first entry's key, or null for an empty list, so
            // the list content's group identity follows whichever entry is first.
            ListEntry firstEntry = (ListEntry) ListExt.firstOrNull(entries);
            composer.startMovableGroup(2025427, firstEntry != null ? firstEntry.key : null);
            UiModifier listModifier = PaddingModifiers.padding(fillMaxSize, outerPadding, null);
            Padding4 listPadding = new Padding4(8.0F, 8.0F, 8.0F, 8.0F);
            // The content lambda captures entries, reorderState, set, bottomPadding, isEditing and
            // onRearrangeLists3 to 6, so it is rebuilt when any of their slots reports 'different'
            // or the ReorderState changes.
            boolean contentChanged = composer.changed(reorderState)
                    | ((dirty & 0x70) == 32 || (dirty & 0x40) != 0 && composer.changedInstance(set)) | (dirty & 0xe000) == 16384
                    | rearrange6Bits == 131072 | (dirtyAll & 0xe000) == 16384 | (dirty & 0x380) == 256
                    | (dirtyAll & 0x1c00) == 2048 | (dirtyAll & 0x380) == 256;
            Object contentState = composer.rememberedValue();
            if (contentChanged || contentState == empty) {
                ListContent content = new ListContent(entries, reorderState, set, bottomPadding, onRearrangeLists6,
                        onRearrangeLists5, isEditing, onRearrangeLists4, onRearrangeLists3);
                composer.updateRememberedValue(content);
                contentState = content;
            }
            // dirty >> 15 & 0x70 moves listState's slot (bits 19-21) to bits 4-6 of lazyColumn's
            // flags.
            StateHelpers.lazyColumn(dirty >> 15 & 0x70 | 0x180, 504, null, null, null, null, (Callback1) contentState, composer,
                    listState, listModifier, listPadding, false);
            composer.endGroup(false);
            // The snackbar host sits at the box's bottom end; dirty >> 24 & 0xe passes
            // flipExecutor's slot (bits 25-27) as its first slot.
            LayoutComposables.snackbarHost(flipExecutor, boxScope.align(Alignments.bottomEnd), SharedContent.snackbarContent,
                    composer, dirty >> 24 & 0xe | 0x180);
            composer.endGroup(true);
            // The size-change callback forwards to onRearrangeLists7 and is rebuilt only when that
            // slot (bits 19-21 of dirtyAll) says 'different'.
            int sizeChanged = (dirtyAll & 0x380000) == 1048576 ? 1 : 0;
            Object sizeChangedState = composer.rememberedValue();
            if (sizeChanged != 0 || sizeChangedState == empty) {
                sizeChangedState = new SizeChangedLambda(onRearrangeLists7, 0);
                composer.updateRememberedValue(sizeChangedState);
            }
            SurfaceComposables.surface(LayoutCallbacks.onSizeChanged(fillMaxWidth, (Callback1) sizeChangedState), null, 0L, 0L,
                    3.0F, 0.0F, ComposableLambdas.remember(2106008914, new TextInputRowLambda(listId, scrollToBottom,
                            onItemStateChanged, onRearrangeLists, onRearrangeLists2), composer), composer, 12607488, 110);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ShoppingListRestart(list, set, isEditing, listId, bottomPadding, scrollToBottom,
                    listState, outerPadding, flipExecutor, onItemStateChanged, onRearrangeLists, onRearrangeLists2,
                    onRearrangeLists3, onRearrangeLists4, onRearrangeLists5, onRearrangeLists6, onRearrangeLists7, changed,
                    changed1);
        }
    }

    /**
     * Draws title and an optional description in a column, dimming both to 0.38 alpha when enabled
     * is false. Each color choice runs in its own replace group with a distinct key, which keeps
     * the enabled and disabled branches' groups apart.
     */
    public static final void SettingLabels(String title, String description, boolean enabled, UiModifier modifier,
            UiComposer composer, int changed) {
        composer.startRestartGroup(1805190602);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(description) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedBoolean(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(modifier) ? 2048 : 1024;
        }
        // Skipped when bit 0 is clear and all four slots read 'same' or static (0x493 masked
        // equals 0x492).
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            LocalKey colorsLocal;
            long titleColor;
            if (enabled) {
                composer.startReplaceGroup(1147867301);
                colorsLocal = ColorPaletteLocal.current;
                titleColor = ((ColorPalette) composer.consume(colorsLocal)).onSurface;
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(1147924465);
                colorsLocal = ColorPaletteLocal.current;
                // Disabled title color: onSurface at 0.38 alpha; the description below treats
                // onSurfaceVariant the same way.
                titleColor = ColorValue.withAlpha(0.38F, ((ColorPalette) composer.consume(colorsLocal)).onSurface);
                composer.endGroup(false);
            }
            long descriptionColor;
            if (enabled) {
                composer.startReplaceGroup(1148031198);
                descriptionColor = ((ColorPalette) composer.consume(colorsLocal)).onSurfaceVariant;
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(1148095306);
                descriptionColor = ColorValue.withAlpha(0.38F, ((ColorPalette) composer.consume(colorsLocal)).onSurfaceVariant);
                composer.endGroup(false);
            }
            ColumnPolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(composer);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, columnPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            LocalKey typeScaleLocal = TypeScaleLocal.current;
            TextComposables.text(title, null, titleColor, 0L, 0L, null, 0L, 0, false, 0, 0,
                    ((TypeScale) composer.consume(typeScaleLocal)).titleStyle, composer, dirty & 0xe, 0, 65530);
            if (description != null) {
                composer.startReplaceGroup(347082058);
                CommonUi.spacer(composer, SizeModifiers.height(ModifierRoot.base, 2.0F));
                // dirty >> 3 & 0xe hands the description slot (bits 4-6) to text as its first
                // slot.
                TextComposables.text(description, null, descriptionColor, 0L, 0L, null, 0L, 0, false, 0, 0,
                        ((TypeScale) composer.consume(typeScaleLocal)).summaryStyle, composer, dirty >> 3 & 0xe, 0, 65530);
                composer.endGroup(false);
            } else {
                // The empty group gives the no-description branch its own key.
                composer.startReplaceGroup(347289634);
                composer.endGroup(false);
            }
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SettingLabelsRestart(title, description, enabled, modifier, changed);
        }
    }

    /**
     * Builds the scrollable settings column: section headers from SmallTextLabel, boolean toggles
     * backed by the settings state, theme and language pickers, three link rows for privacy
     * policy, terms and consent review, crash reporting, and a version row. Its six slots cover
     * state, padding, signatureVerified and the three link callbacks.
     */
    public static final void SettingsScreen(SettingsState state, PaddingSpec paddingValues, boolean signatureVerified,
            Callback0 onOpenTos, Callback0 onOpenPrivacyPolicy, Callback0 onOpenConsentReview, UiComposer composer,
            int changed) {
        composer.startRestartGroup(1198097859);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composer.changed(paddingValues) : composer.changedInstance(paddingValues)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedBoolean(signatureVerified) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onOpenTos) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changedInstance(onOpenPrivacyPolicy) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changedInstance(onOpenConsentReview) ? 131072 : 65536;
        }
        // Skipped when bit 0 is clear and all six slots read 'same' or static (0x12493 masked
        // equals 0x12492).
        if (composer.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            UiModifier modifier = ScrollAndRange.verticalScroll(PaddingModifiers.padding(SizeModifiers.fillMaxSize, paddingValues,
                    null), ScrollAndRange.rememberScrollState(composer));
            ColumnPolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(composer);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, columnPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            SmallTextLabel(UiResources.stringResource(R.string.settings_category_title_lists_and_products, composer), composer, 0);
            String insertAtBeginning = SettingKeys.insertAtBeginning.name;
            String insertTitle = UiResources.stringResource(R.string.settings_insert_new_items_beginning_title, composer);
            String insertSummary = UiResources.stringResource(R.string.settings_insert_new_items_beginning_summary, composer);
            // stateBits forwards the state slot to every child. Bit 8 tells BooleanSetting to
            // compare state by instance, and 0x6000 fills its defaultValue slot (bits 13-15) with
            // the static marking, since each default here is a literal.
            int stateBits = dirty & 0xe;
            int booleanFlags = 0x6008 | stateBits;
            BooleanSetting(state, insertAtBeginning, insertTitle, insertSummary, true, composer, booleanFlags);
            BooleanSetting(state, SettingKeys.showListCounter.name,
                    UiResources.stringResource(R.string.settings_show_list_counter_title, composer),
                    UiResources.stringResource(R.string.settings_show_list_counter_summary, composer), false, composer,
                    booleanFlags);
            BooleanSetting(state, SettingKeys.showManageListsAlways.name,
                    UiResources.stringResource(R.string.settings_show_manage_lists_always_title, composer),
                    UiResources.stringResource(R.string.settings_show_manage_lists_always_summary, composer), false, composer,
                    booleanFlags);
            BooleanSetting(state, SettingKeys.showSuggestions.name,
                    UiResources.stringResource(R.string.settings_show_suggestions_title, composer),
                    UiResources.stringResource(R.string.settings_show_suggestions_summary, composer), true, composer,
                    booleanFlags);
            BooleanSetting(state, SettingKeys.enterKeyAddsNewline.name,
                    UiResources.stringResource(R.string.settings_enter_key_adds_newline_title, composer),
                    UiResources.stringResource(R.string.settings_enter_key_adds_newline_summary, composer), true, composer,
                    booleanFlags);
            SmallTextLabel(UiResources.stringResource(R.string.settings_category_title_sharing, composer), composer, 0);
            BooleanSetting(state, SettingKeys.showBoughtAsBought.name,
                    UiResources.stringResource(R.string.settings_sharing_show_bought_as_bought_title, composer),
                    UiResources.stringResource(R.string.settings_sharing_show_bought_as_bought_summary, composer), true,
                    composer, booleanFlags);
            SmallTextLabel(UiResources.stringResource(R.string.settings_category_title_appearance, composer), composer, 0);
            // Theme and language settings take only the state slot plus the instance-comparison
            // bit.
            int stateFlags = 8 | stateBits;
            ThemeSetting(state, composer, stateFlags);
            LanguageSetting(state, composer, stateFlags);
            BooleanSetting(state, SettingKeys.keepScreenOn.name,
                    UiResources.stringResource(R.string.settings_keep_screen_on_title, composer),
                    UiResources.stringResource(R.string.settings_keep_screen_on_summary, composer), false, composer,
                    booleanFlags);
            BooleanSetting(state, SettingKeys.lockOrientation.name,
                    UiResources.stringResource(R.string.settings_lock_orientation_title, composer),
                    UiResources.stringResource(R.string.settings_lock_orientation_summary, composer), false, composer,
                    booleanFlags);
            SmallTextLabel(UiResources.stringResource(R.string.settings_category_title_privacy, composer), composer, 0);
            String privacyPolicy = UiResources.stringResource(R.string.settings_privacy_policy_title, composer);
            String privacySummary = UiResources.stringResource(R.string.settings_privacy_policy_summary, composer);
            // Each link row gets a remembered ClickForwarder around its callback, rebuilt only
            // when that callback's slot says 'different': onOpenPrivacyPolicy at bits 13-15,
            // onOpenTos at 10-12, onOpenConsentReview at 16-18.
            int privacyChanged = (0xe000 & dirty) == 16384 ? 1 : 0;
            Object privacyClick = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (privacyChanged != 0 || privacyClick == empty) {
                privacyClick = new ClickForwarder(0, onOpenPrivacyPolicy);
                composer.updateRememberedValue(privacyClick);
            }
            // changed 0 makes SettingsItem compare its first three arguments itself, and defaults
            // 8 makes enabled true.
            SettingsItem(privacyPolicy, privacySummary, (Callback0) privacyClick, false, composer, 0, 8);
            String termsOfService = UiResources.stringResource(R.string.settings_tos_title, composer);
            String termsSummary = UiResources.stringResource(R.string.settings_tos_summary, composer);
            int tosChanged = (dirty & 0x1c00) == 2048 ? 1 : 0;
            Object tosClick = composer.rememberedValue();
            if (tosChanged != 0 || tosClick == empty) {
                tosClick = new ClickForwarder(1, onOpenTos);
                composer.updateRememberedValue(tosClick);
            }
            SettingsItem(termsOfService, termsSummary, (Callback0) tosClick, false, composer, 0, 8);
            String reviewConsent = UiResources.stringResource(R.string.settings_consent_review_title, composer);
            String reviewSummary = UiResources.stringResource(R.string.settings_consent_review_summary, composer);
            int consentChanged = (0x70000 & dirty) == 131072 ? 1 : 0;
            Object consentClick = composer.rememberedValue();
            if (consentChanged != 0 || consentClick == empty) {
                consentClick = new ClickForwarder(2, onOpenConsentReview);
                composer.updateRememberedValue(consentClick);
            }
            // Consent review is enabled only when signatureVerified is true; dirty << 3 & 0x1c00
            // moves that flag's slot from bits 7-9 to SettingsItem's enabled slot at 10-12, and
            // defaults 0 keeps the passed value.
            SettingsItem(reviewConsent, reviewSummary, (Callback0) consentClick, signatureVerified, composer,
                    dirty << 3 & 0x1c00, 0);
            BooleanSetting(state, SettingKeys.crashReporting.name,
                    UiResources.stringResource(R.string.settings_crash_reporting_title, composer),
                    UiResources.stringResource(R.string.settings_crash_reporting_summary, composer), true, composer,
                    booleanFlags);
            SmallTextLabel(UiResources.stringResource(R.string.settings_category_title_about, composer), composer, 0);
            String versionTitle = UiResources.stringResource(R.string.settings_version_title, composer);
            String unusedLtrMark = BidiWrapper.ltrMark;
            // The bidi context follows the default locale's layout direction: 1 (right-to-left)
            // picks the RTL formatter, any other value the LTR one.
            BidiWrapper formatter = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1 ? BidiWrapper.rtlInstance
                    : BidiWrapper.ltrInstance;
            DirectionHeuristic heuristic = Heuristics.firstStrong;
            String rtlMark = BidiWrapper.rtlMark;
            String ltrMark = BidiWrapper.ltrMark;
            boolean contextIsRtl = formatter.isRtl;
            boolean textIsRtl = heuristic.isRtlText(12);
            // Wraps the version text in bidi marks so it renders correctly in RTL locales
            SpannableStringBuilder builder = new SpannableStringBuilder();
            boolean entryIsRtl = (textIsRtl ? Heuristics.ltrDefault : heuristic).isRtlText(12);
            String entryMark;
            // Entry mark: an LTR context gets the LTR mark when the text starts right-to-left or
            // the entry direction is 1; an RTL context gets the RTL mark when the text does not
            // start right-to-left or the entry direction is -1; otherwise nothing is added.
            if (!contextIsRtl && (entryIsRtl || BidiWrapper.entryDirection() == 1)) {
                entryMark = ltrMark;
            } else {
                entryMark = contextIsRtl && (!entryIsRtl || BidiWrapper.entryDirection() == -1) ? rtlMark : "";
            }
            builder.append(entryMark);
            // When the text's own direction differs from the context, it is wrapped in a
            // right-to-left (U+202B) or left-to-right (U+202A) embedding closed by U+202C, pop
            // directional formatting.
            if (textIsRtl != contextIsRtl) {
                builder.append(textIsRtl ? '\u202b' : '\u202a');
                builder.append("4.1.0 (4101)");
                builder.append('\u202c');
            } else {
                builder.append("4.1.0 (4101)");
            }
            boolean exitIsRtl = (textIsRtl ? Heuristics.ltrDefault : heuristic).isRtlText(12);
            // Exit mark, mirroring the entry rule: the LTR mark in an LTR context when the text
            // ends right-to-left or the exit direction is 1; the RTL mark stays only in an RTL
            // context when the text does not end right-to-left or the exit direction is -1;
            // otherwise an empty string.
            if (!contextIsRtl && (exitIsRtl || BidiWrapper.exitDirection() == 1)) {
                rtlMark = ltrMark;
            } else if (!contextIsRtl || exitIsRtl && BidiWrapper.exitDirection() != -1) {
                rtlMark = "";
            }
            builder.append(rtlMark);
            // The wrapped version text becomes the description of a plain InfoRow.
            InfoRow(versionTitle, builder.toString(), composer, 0);
            CommonUi.spacer(composer, SizeModifiers.height(ModifierRoot.base, 16.0F));
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SettingsScreenRestart(state, paddingValues, signatureVerified, onOpenTos,
                    onOpenPrivacyPolicy, onOpenConsentReview, changed);
        }
    }

    /**
     * A row of labels and a switch bound to one boolean preference. The preference flow is built
     * once per key through stateIn with the eager start policy and defaultValue, then cached in
     * state.stateCache, so later recompositions and any other row with the same key reuse it.
     */
    public static final void BooleanSetting(SettingsState state, String key, String title, String summary,
            boolean defaultValue, UiComposer composer, int changed) {
        composer.startRestartGroup(1772688558);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(key) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(title) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(summary) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changedBoolean(defaultValue) ? 16384 : 8192;
        }
        // Skipped when bit 0 is clear and all five slots read 'same' or static.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            LinkedHashMap stateCache = state.stateCache;
            Object flow = stateCache.get(key);
            if (flow == null) {
                SettingsRepository repository = state.repository;
                flow = SharedContent.stateIn(repository.booleanFlow(new BooleanKey(key), defaultValue), CommonUi.scopeOf(state),
                        StartPolicies.eager, defaultValue);
                stateCache.put(key, flow);
            }
            StateValue checkedState = LayoutHelpers.collectAsState((ValueFlow) flow, composer);
            // The toggle lambda captures state and key, so it is rebuilt when either slot says
            // 'different' or, for instance-compared state, when the composer sees a new instance.
            int toggleChanged = ((dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.changedInstance(state)) ? 0 : 1)
                    | ((dirty & 0x70) == 32 ? 1 : 0);
            Object onToggleState = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (toggleChanged != 0 || onToggleState == empty) {
                onToggleState = new SettingLambda(17, state, key);
                composer.updateRememberedValue(onToggleState);
            }
            Callback1 onToggle = (Callback1) onToggleState;
            FillModifier fillMaxWidth = SizeModifiers.fillMaxWidth;
            // The row click is rebuilt when the toggle lambda or the collected state object
            // changes; it is built from the same onToggle the switch receives.
            boolean clickChanged = composer.changed(onToggle) | composer.changed(checkedState);
            Object onClickState = composer.rememberedValue();
            if (clickChanged || onClickState == empty) {
                onClickState = new ToggleClick(16, onToggle, checkedState);
                composer.updateRememberedValue(onClickState);
            }
            UiModifier modifier = LayoutHelpers.paddingSymmetric(
                    ClickModifiers.clickable(fillMaxWidth, false, null, null, (Callback0) onClickState, 7), 16.0F, 12.0F);
            VerticalAlignment alignment = Alignments.centerVertically;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            WeightModifier weight = new WeightModifier(1.0F, true);
            // dirty >> 6 moves title (bits 7-9) and summary (bits 10-12) into SettingLabels' first
            // two slots, and 0x180 marks its constant enabled as static.
            int labelFlags = dirty >> 6;
            SettingLabels(title, summary, true, weight, composer, labelFlags & 0xe | 0x180 | labelFlags & 0x70);
            CommonUi.spacer(composer, SizeModifiers.width(16.0F));
            Switches.toggle((Boolean) checkedState.getValue(), onToggle, null, false, null, composer, 0);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new BooleanSettingRestart(state, key, title, summary, defaultValue, changed);
        }
    }

    /**
     * A row with a text field editing title and a trailing clear icon calling onClick. The field
     * state is remembered, and a launched effect keyed on title keeps it in step when title
     * changes. The checked flag selects the keyboard options and is captured by the key handler.
     */
    public static final void SwitchItem(String title, boolean checked, FocusHandle onCheckedChange,
            Callback1 onCheckedChangeSwitch, Callback0 onClick, UiComposer composer, int changed) {
        composer.startRestartGroup(-1200838959);
        int dirty = changed | (composer.changed(title) ? 4 : 2) | (composer.changedBoolean(checked) ? 32 : 16)
                | (composer.changed(onCheckedChange) ? 256 : 128) | (composer.changedInstance(onCheckedChangeSwitch) ? 2048 : 1024)
                | (composer.changedInstance(onClick) ? 16384 : 8192);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            Object textState = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (textState == empty) {
                int length = title.length();
                // The field state is created once with the cursor collapsed at the end of the
                // title; 'Eggs' gives the range 4..4.
                textState = StateHelpers.mutableStateOf(new TextFieldState(4, ScrollAndRange.textRange(length, length), title));
                composer.updateRememberedValue(textState);
            }
            MutableValue textValue = (MutableValue) textState;
            int titleBits = dirty & 0xe;
            int titleChanged = titleBits == 4 ? 1 : 0;
            Object syncState = composer.rememberedValue();
            if (titleChanged != 0 || syncState == empty) {
                syncState = new SyncTextEffect(title, textValue, null, 5);
                composer.updateRememberedValue(syncState);
            }
            Effects.launchedEffect((SuspendCallback) syncState, composer, title);
            UiModifier modifier = LayoutHelpers.padding(SizeModifiers.fillMaxWidth, 16.0F, 8.0F, 8.0F, 8.0F);
            VerticalAlignment alignment = Alignments.top;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            Object interactionState = composer.rememberedValue();
            if (interactionState == empty) {
                interactionState = new Interactions();
                composer.updateRememberedValue(interactionState);
            }
            Interactions interactions = (Interactions) interactionState;
            TextFieldState value = (TextFieldState) textValue.getValue();
            UiModifier focusModifier = UiFunctions.focusRequester(new WeightModifier(1.0F, true), onCheckedChange);
            int onClickBits = 0xe000 & dirty;
            // The key handler captures onClick and checked, so it is rebuilt when either slot says
            // 'different' (checked at bits 4-6, onClick at bits 13-15).
            int keyHandlerChanged = ((dirty & 0x70) == 32 ? 1 : 0) | (onClickBits == 16384 ? 1 : 0);
            Object keyHandlerState = composer.rememberedValue();
            if (keyHandlerChanged != 0 || keyHandlerState == empty) {
                keyHandlerState = new KeyHandler(onClick, checked);
                composer.updateRememberedValue(keyHandlerState);
            }
            UiModifier fieldModifier = MiscSupport.onKeyEvent(focusModifier, (Callback1) keyHandlerState);
            TextStyling inputStyle = ((TypeScale) composer.consume(TypeScaleLocal.current)).inputStyle;
            long fontSize = TextUnits.sp(20);
            LocalKey colorsLocal = ColorPaletteLocal.current;
            TextStyling fieldStyle = TextStyling.copy(inputStyle, ((ColorPalette) composer.consume(colorsLocal)).onSurface,
                    fontSize, null, null, null, 0L, 0L, null, 16777212);
            SolidBrush cursorBrush = new SolidBrush(((ColorPalette) composer.consume(colorsLocal)).primary);
            KeyboardOptionsSpec keyboardOptions = new KeyboardOptionsSpec(checked ? 0 : 7, 118);
            int imeChanged = onClickBits == 16384 ? 1 : 0;
            Object imeState = composer.rememberedValue();
            if (imeChanged != 0 || imeState == empty) {
                imeState = new ImeActionHandler(1, onClick);
                composer.updateRememberedValue(imeState);
            }
            Callback1 onImeAction = (Callback1) imeState;
            KeyboardActionsSpec keyboardActions = new KeyboardActionsSpec(onImeAction, 62);
            // The value-change handler captures title and onCheckedChangeSwitch, so it is rebuilt
            // when the title slot or bits 10-12 say 'different'.
            int valueChanged = ((dirty & 0x1c00) == 2048 ? 1 : 0) | (titleBits == 4 ? 1 : 0);
            Object valueChangeState = composer.rememberedValue();
            if (valueChanged != 0 || valueChangeState == empty) {
                valueChangeState = new ValueChangeHandler(title, onCheckedChangeSwitch, textValue, 5);
                composer.updateRememberedValue(valueChangeState);
            }
            TextFields.basicTextField(value, (Callback1) valueChangeState, fieldModifier, false, fieldStyle, keyboardOptions,
                    keyboardActions, 10, 0, null, null, interactions, cursorBrush,
                    ComposableLambdas.remember(-759706992, new DecorationBox(0, interactions, textValue), composer), composer,
                    805306368, 199680, 7448);
            // dirty >> 12 & 0xe passes onClick's slot to clickableIcon's first slot.
            IconButtons.clickableIcon(onClick, LayoutHelpers.paddingMasked(ModifierRoot.base, 8.0F, 0.0F, 0.0F, 0.0F, 14),
                    null, 0L, 0L, null, SharedContent.clearIcon, composer, dirty >> 12 & 0xe | 0xc00030);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block reuses the TextInputRowLambda class that ShoppingListItem passes
            // as content, here built from this method's arguments and changed.
            endRestartGroup.block = new TextInputRowLambda(title, checked, onCheckedChange, onCheckedChangeSwitch, onClick,
                    changed);
        }
    }

    /**
     * Counts steps in the environment's runtime.counter, read through toInt32 after adding one.
     * Values up to 1,000,000 are stored back as a JsNumber; the step that would store 1,000,001
     * raises 'Instructions allowed exceeded' and leaves the stored value at 1,000,000.
     */
    public static void incrementInstructionCounter(JsEnvironment environment) {
        int count = toInt32(environment.lookup("runtime.counter").numberValue() + 1.0);
        if (count <= 1000000) {
            Double value = (double) count;
            environment.assign("runtime.counter", new JsNumber(value));
            return;
        }
        StateErrors.raise("Instructions allowed exceeded");
    }

    /**
     * Converts a script object to a HashMap of its properties. The keys are copied into a list
     * first, so the loop does not iterate the live key set while get runs. Properties whose values
     * convert to null, such as undefined, are left out.
     */
    public static HashMap toJavaMap(JsObject object) {
        HashMap map = new HashMap<>();
        HashMap properties = object.properties;
        ArrayList keys = new ArrayList<>(properties.keySet());
        int size = keys.size();
        int index = 0;
        while (index < size) {
            Object key = keys.get(index);
            index++;
            String field = (String) key;
            Object converted = toJavaValue(object.get(field));
            if (converted != null) {
                map.put(field, converted);
            }
        }
        return map;
    }

    /**
     * Maps script values to plain Java: undefined to null, the empty value to '', objects to maps,
     * arrays to lists, non-NaN numbers to Double, and every other value to its string form. Nested
     * objects and arrays are converted recursively, and undefined array elements are dropped, so
     * [1, undefined, 2] becomes [1.0, 2.0].
     */
    public static Object toJavaValue(JsValue value) {
        if (JsValue.undefinedValue.equals(value)) {
            return null;
        }
        if (JsValue.emptyValue.equals(value)) {
            return "";
        }
        if (value instanceof JsObject) {
            return toJavaMap((JsObject) value);
        }
        if (value instanceof JsArray) {
            ArrayList list = new ArrayList<>();
            JsArray array = (JsArray) value;
            int next;
            for (int index = 0; index < array.length(); index = next) {
                if (index >= array.length()) {
                    int length = String.valueOf(index).length();
                    ElementErrors.raise(SharedOps.appendInt(new StringBuilder(length + 21), "Out of bounds index: ", index));
                    return null;
                }
                next = index + 1;
                Object element = toJavaValue(array.get(index));
                if (element != null) {
                    list.add(element);
                }
            }
            return list;
        }
        // Every remaining value is asked for a number first, so any value whose numberValue is not
        // NaN comes back as a Double; only a NaN result falls back to stringValue.
        if (!value.numberValue().isNaN()) {
            return value.numberValue();
        }
        return value.stringValue();
    }

    /**
     * A list entry row: a background color chosen by state, a leading slot provided with a NaN
     * touch-target size, the title, and a drag handle icon sized on rearrangeModifier. Click and
     * long click go through combinedClickable with a remembered interaction source.
     */
    public static final void ListItemRow(ListEntry item, boolean isExpanded, boolean isExpandedStable, boolean isSelected,
            UiModifier rearrangeModifier, Callback0 onClick, Callback0 onLongClick, Callback0 onSelectionDisplayed,
            UiComposer composer, int changed) {
        composer.startRestartGroup(297243038);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(item) : composer.changedInstance(item)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedBoolean(isExpanded) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedBoolean(isExpandedStable) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedBoolean(isSelected) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            // Slot five tracks ModifierRoot.base, a constant modifier, rather than a parameter.
            dirty |= composer.changed(ModifierRoot.base) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changed(rearrangeModifier) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.changedInstance(onClick) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composer.changedInstance(onLongClick) ? 8388608 : 4194304;
        }
        if ((0x6000000 & changed) == 0) {
            dirty |= composer.changedInstance(onSelectionDisplayed) ? 67108864 : 33554432;
        }
        // Skipped when bit 0 is clear and all nine slots read 'same' or static (0x2492493 masked
        // equals 0x2492492).
        if (composer.shouldExecute(dirty & 1, (0x2492493 & dirty) != 38347922)) {
            boolean isHighlighted = KtIntrinsics.areEqual(item.highlighted, Boolean.TRUE);
            LocalKey colorsLocal = ColorPaletteLocal.current;
            long elevatedColor = ColorPaletteLocal.surfaceAt((ColorPalette) composer.consume(colorsLocal), 3.0F);
            // The animated color is always computed, heading over 400 ms toward the opaque surface
            // tone when isExpandedStable is true and toward its transparent form otherwise, even
            // when another color is shown.
            StateValue animatedColor = ColorAnimations.animateColor(!isExpandedStable ? ColorValue.withAlpha(0.0F, elevatedColor)
                    : elevatedColor, AnimationSpecs.tween(400, 0, null, 6), composer, 432, 8);
            long backgroundColor;
            // Priority: expanded uses selectedContainer, then selected uses the surface tone at 6,
            // and only otherwise the animated color.
            if (isExpanded) {
                composer.startReplaceGroup(-2112219060);
                backgroundColor = ((ColorPalette) composer.consume(colorsLocal)).selectedContainer;
                composer.endGroup(false);
            } else if (isSelected) {
                composer.startReplaceGroup(-2112214117);
                backgroundColor = ColorPaletteLocal.surfaceAt((ColorPalette) composer.consume(colorsLocal), 6.0F);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-2112212660);
                composer.endGroup(false);
                backgroundColor = ((ColorValue) animatedColor.getValue()).value;
            }
            UiModifier background = Backgrounds.background(SizeModifiers.fillMaxWidth, backgroundColor, MiscSupport.itemShape);
            Object interactionState = composer.rememberedValue();
            if (interactionState == ComposerConstants.empty) {
                interactionState = new Interactions();
                composer.updateRememberedValue(interactionState);
            }
            UiModifier modifier = LayoutHelpers.paddingAll(ClickModifiers.combinedClickable(background,
                    (Interactions) interactionState, onLongClick, onClick, 444), 8.0F);
            VerticalAlignment alignment = Alignments.centerVertically;
            RowPolicy rowPolicy = RowPolicies.rowMeasurePolicy(LayoutComposables.startArrangement, alignment, composer, 48);
            int keyHash = CompositionKeys.currentKeyHash(composer);
            LocalsMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiFunctions.set(UiNodeSetters.setMeasurePolicy, composer, rowPolicy);
            UiFunctions.set(UiNodeSetters.setLocals, composer, locals);
            NodeSetter setKeyHash = UiNodeSetters.setCompositeKeyHash;
            if (composer.inserting || !KtIntrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                SharedOps.updateCompositeKey(keyHash, composer, keyHash, setKeyHash);
            }
            UiFunctions.set(UiNodeSetters.setModifier, composer, materialized);
            LayoutComposables.provide(TouchTargetLocal.local.provides(new DpValue(Float.NaN)),
                    ComposableLambdas.remember(1347386306, new ListItemLeading(onSelectionDisplayed, isHighlighted), composer),
                    composer, 56);
            String title = item.title;
            UiModifier titleModifier = LayoutHelpers.paddingSymmetricMasked(new WeightModifier(1.0F, true), 8.0F, 0.0F, 2);
            TextStyling titleStyle = TextStyling.copy(((TypeScale) composer.consume(TypeScaleLocal.current)).bodyStyle, 0L,
                    TextUnits.sp(20), FontWeightValue.medium, null, null, 0L, 0L, null, 16777209);
            long titleColor;
            // Highlighted items draw the title in the outline color and in italic.
            if (isHighlighted) {
                composer.startReplaceGroup(-1201428897);
                titleColor = ((ColorPalette) composer.consume(colorsLocal)).outline;
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1201358403);
                titleColor = ((ColorPalette) composer.consume(colorsLocal)).onSurface;
                composer.endGroup(false);
            }
            TextComposables.text(title, titleModifier, titleColor, 0L, 0L, isHighlighted ? FontStyleValue.italic : null, 0L, 0,
                    false, 0, 0, titleStyle, composer, 0, 0, 65272);
            PainterRef dragHandle = ResourceLoaders.painterResource(R.drawable.ic_drag_handle_24px, composer);
            long tint = ((ColorPalette) composer.consume(colorsLocal)).outline;
            IconComposables.icon(dragHandle, null, SizeModifiers.size(rearrangeModifier, 24.0F), tint, composer, 56, 0);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ListItemRowRestart(item, isExpanded, isExpandedStable, isSelected, rearrangeModifier,
                    onClick, onLongClick, onSelectionDisplayed, changed);
        }
    }

    /**
     * Language picker row. Available languages are loaded once; with none, the method ends its
     * restart group early and returns without drawing anything. The selected tag is read once from
     * the application locales on API 33 and up, or from stored locales before that, and kept in a
     * state the dialog's selection handler receives.
     */
    public static final void LanguageSetting(SettingsState settingsState, UiComposer composer, int changed) {
        composer.startRestartGroup(337561957);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(settingsState) : composer.changedInstance(settingsState)) ? 4 : 2)
                    | changed;
        } else {
            dirty = changed;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Context context = (Context) composer.consume(AndroidLocals.context);
            Object languagesState = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (languagesState == empty) {
                languagesState = LanguageCatalog.loadLanguages(context);
                composer.updateRememberedValue(languagesState);
            }
            List availableLanguages = (List) languagesState;
            if (availableLanguages.isEmpty()) {
                // The early exit stores its own restart block (variant 2) so a later recomposition
                // can run this function again.
                RestartScope endRestartGroup = composer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block = new SettingRestart(changed, 2, settingsState);
                    return;
                }
                return;
            }
            Object selectedTagState = composer.rememberedValue();
            if (selectedTagState == empty) {
                Set supportedTags = LanguageCatalog.supportedTags;
                LocaleListWrapper locales;
                if (Build.VERSION.SDK_INT >= 33) {
                    Object applicationLocales = LocaleDelegate.getApplicationLocales();
                    if (applicationLocales != null) {
                        LocaleList localeList = LocaleCompat.toLocaleList(applicationLocales);
                        locales = new LocaleListWrapper(new PlatformLocales(localeList));
                    } else {
                        locales = LocaleListWrapper.empty;
                    }
                } else {
                    locales = LocaleDelegate.storedLocales;
                    if (locales == null) {
                        locales = LocaleListWrapper.empty;
                    }
                }
                String selectedTags;
                // An empty locale list becomes '', the same tag the dialog's system entry uses;
                // otherwise the tags come from toLanguageTags.
                if (locales.isEmpty()) {
                    selectedTags = "";
                } else {
                    selectedTags = locales.impl.localeList.toLanguageTags();
                }
                selectedTagState = StateHelpers.mutableStateOf(selectedTags);
                composer.updateRememberedValue(selectedTagState);
            }
            StateValue selectedTag = (MutableValue) selectedTagState;
            Object expandedState = composer.rememberedValue();
            if (expandedState == empty) {
                expandedState = StateHelpers.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(expandedState);
            }
            MutableValue expanded = (MutableValue) expandedState;
            String systemLabel = UiResources.stringResource(R.string.settings_language_system, composer);
            Iterator iterator = availableLanguages.iterator();
            Object candidate;
            // Finds the first language whose tag equals the selected tag; with no match candidate
            // is null and the label falls back to the system label, as it also does for a matched
            // language with a null label.
            do {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
            } while (!((Language) candidate).tag.equals((String) selectedTag.getValue()));
            Language selectedLanguage = (Language) candidate;
            String selectedLabel;
            if (selectedLanguage == null || (selectedLabel = selectedLanguage.label) == null) {
                selectedLabel = systemLabel;
            }
            String titleLabel = UiResources.stringResource(R.string.settings_language_title, composer);
            Object openState = composer.rememberedValue();
            if (openState == empty) {
                openState = new ToggleExpanded(expanded, 0);
                composer.updateRememberedValue(openState);
            }
            // changed 384 marks the remembered click's slot (bits 7-9) static, and defaults 8
            // makes enabled true.
            SettingsItem(titleLabel, selectedLabel, (Callback0) openState, false, composer, 384, 8);
            if ((Boolean) expanded.getValue()) {
                composer.startReplaceGroup(1790546236);
                int stateChanged = (dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.changedInstance(settingsState)) ? 0 : 1;
                Object onSelectState = composer.rememberedValue();
                MutableValue expandedRef;
                if (stateChanged == 0 && onSelectState != empty) {
                    expandedRef = expanded;
                } else {
                    onSelectState = new ValueChangeHandler(7, settingsState, expandedRef = expanded, selectedTag);
                    composer.updateRememberedValue(onSelectState);
                }
                Callback1 onItemSelected = (Callback1) onSelectState;
                // The system entry with tag '' is placed in front of the loaded languages, so
                // picking it selects ''.
                ArrayList options = ListExt.plus(UiResources.listOf(new Language("", systemLabel)), availableLanguages);
                Object dismissState = composer.rememberedValue();
                if (dismissState == empty) {
                    dismissState = new ToggleExpanded(expandedRef, 1);
                    composer.updateRememberedValue(dismissState);
                }
                Dialogs.alertDialog((Callback0) dismissState, DialogContents.languageConfirm, null,
                        ComposableLambdas.remember(465975069, new DialogTitleContent(expandedRef, 0), composer),
                        DialogContents.languageHeader,
                        ComposableLambdas.remember(-956102880, new DialogListContent(5, options, onItemSelected, selectedTag),
                                composer), null, 0L, 0L, 0L, 0L, null, composer, 1772598);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(1792146301);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SettingRestart(changed, 0, settingsState);
        }
    }

    /**
     * Theme picker row: entries and values are parallel string arrays from resources, the current
     * value comes from themeFlow, and the label shown is the entry at that value's index.
     */
    public static final void ThemeSetting(SettingsState settingsState, UiComposer composer, int changed) {
        composer.startRestartGroup(-184810630);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (((changed & 8) == 0 ? composer.changed(settingsState) : composer.changedInstance(settingsState))
                    ? 4 : 2);
        } else {
            dirty = changed;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ResourcesLocal resourcesLocal = AndroidLocals.resources;
            String[] themeEntries = ((Resources) composer.consume(resourcesLocal)).getStringArray(R.array.settings_theme_entries);
            String[] themeValues = ((Resources) composer.consume(resourcesLocal)).getStringArray(R.array.settings_theme_values);
            MutableValue theme = LayoutHelpers.collectAsState(settingsState.themeFlow, composer);
            Object expandedState = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.empty;
            if (expandedState == empty) {
                expandedState = StateHelpers.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(expandedState);
            }
            MutableValue expanded = (MutableValue) expandedState;
            int index = ArrayExt.indexOf((String) theme.getValue(), themeValues);
            String selectedLabel;
            // A value not in the list, or one whose index has no entry, shows an empty label; a
            // value at index 2 shows entries[2].
            if (index >= 0 && index < themeEntries.length) {
                selectedLabel = themeEntries[index];
            } else {
                selectedLabel = null;
            }
            if (selectedLabel == null) {
                selectedLabel = "";
            }
            String titleLabel = UiResources.stringResource(R.string.settings_theme_title, composer);
            Object openState = composer.rememberedValue();
            if (openState == empty) {
                openState = new ToggleExpanded(expanded, 2);
                composer.updateRememberedValue(openState);
            }
            SettingsItem(titleLabel, selectedLabel, (Callback0) openState, false, composer, 384, 8);
            if ((Boolean) expanded.getValue()) {
                composer.startReplaceGroup(455207983);
                int stateChanged = (dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.changedInstance(settingsState)) ? 0 : 1;
                Object onSelectState = composer.rememberedValue();
                MutableValue expandedRef;
                if (stateChanged == 0 && onSelectState != empty) {
                    expandedRef = expanded;
                } else {
                    onSelectState = new SettingLambda(16, settingsState, expandedRef = expanded);
                    composer.updateRememberedValue(onSelectState);
                }
                Callback1 onItemSelected = (Callback1) onSelectState;
                Object dismissState = composer.rememberedValue();
                if (dismissState == empty) {
                    dismissState = new ToggleExpanded(expandedRef, 3);
                    composer.updateRememberedValue(dismissState);
                }
                Dialogs.alertDialog((Callback0) dismissState, DialogContents.themeConfirm, null,
                        ComposableLambdas.remember(1117095307, new DialogTitleContent(expandedRef, 1), composer),
                        DialogContents.themeHeader,
                        ComposableLambdas.remember(-1757315160, new ThemeOptions(themeValues, onItemSelected, themeEntries, theme),
                                composer), null, 0L, 0L, 0L, 0L, null, composer, 1772598);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(456523592);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SettingRestart(changed, 1, settingsState);
        }
    }

    /**
     * Puts val1's raw bits in the high 32 bits and val2's in the low 32; the mask stops val2's
     * sign bit from spreading upward. packFloats(1f, 2f) gives 0x3F80000040000000.
     */
    public static final long packFloats(float val1, float val2) {
        long high = Float.floatToRawIntBits(val1);
        long packed = Float.floatToRawIntBits(val2) & 0xffffffffL | high << 32;
        int unspecified = PackedOffsets.unspecified;
        return packed;
    }

    /**
     * Collects the chain of groups from start up to the root of a group writer, as collectNodes
     * does for a reader. A closed or empty writer yields the shared empty list. The parent is key
     * when given, otherwise the current group or, when that is negative, start's parent; each
     * group after the first gets the previous group's anchor as context.
     */
    public static final List collectTree(GroupWriter fromGroup, Integer virtualToIndex, int start, Integer key) {
        Object context = virtualToIndex;
        if (!fromGroup.closed && fromGroup.size() != 0) {
            NodeCollector builder = new ListNodeCollector(fromGroup);
            int parent;
            if (key != null) {
                parent = key;
            } else {
                parent = fromGroup.currentGroup;
                if (parent < 0) {
                    parent = fromGroup.parentOf(fromGroup.groups, start);
                }
            }
            // Without an index, the context becomes the slot count from start's data up to
            // currentSlotEnd plus the number of pending entries markers holds for start.
            if (virtualToIndex == null) {
                int slotOffset = fromGroup.currentSlotEnd - fromGroup.dataIndex(fromGroup.groups, fromGroup.groupAddress(start));
                MarkerMap markers = fromGroup.markers;
                ObjectVector pending;
                int pendingCount;
                if (markers != null && (pending = (ObjectVector) markers.get(start)) != null) {
                    pendingCount = pending.size;
                } else {
                    pendingCount = 0;
                }
                virtualToIndex = slotOffset + pendingCount;
                context = virtualToIndex;
            }
            // Groups take five ints each; when start's address lies past the array, the walk
            // begins at the parent instead.
            int address = fromGroup.groupAddress(start) * 5;
            int[] groups = fromGroup.groups;
            int groupKey;
            if (address < groups.length) {
                groupKey = fromGroup.groupKey(start);
            } else {
                int grandParent = parent >= 0 ? fromGroup.parentOf(groups, parent) : parent;
                groupKey = fromGroup.groupKey(parent);
                start = parent;
                parent = grandParent;
            }
            while (start >= 0) {
                int groupAddress = fromGroup.groupAddress(start);
                // Bit 0x20000000 of a group's second int says whether it has an object key;
                // without one the empty marker is passed.
                builder.collect(groupKey, (fromGroup.groups[groupAddress * 5 + 1] & 0x20000000) != 0
                        ? fromGroup.objectKeyOf(start) : ComposerConstants.empty, fromGroup.sourceInfo(start), context);
                context = fromGroup.anchor(start);
                if (parent >= 0) {
                    int grandParent = fromGroup.parentOf(fromGroup.groups, parent);
                    groupKey = fromGroup.groupKey(parent);
                    start = parent;
                    parent = grandParent;
                    continue;
                }
                start = parent;
            }
            return (ArrayList) builder.items;
        }
        return EmptyListHolder.instance;
    }

    /**
     * Compresses with zlib at level 1, the fastest setting. Closing the stream at the end of
     * try-with-resources writes the remaining compressed bytes, so toByteArray sees complete
     * output; end() then frees the deflater, which the stream does not end itself because it was
     * supplied from outside.
     */
    public static byte[] deflateBytes(byte[] bytes) throws IOException {
        Deflater compresser = new Deflater(1);
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        try (DeflaterOutputStream dOStream = new DeflaterOutputStream(oStream, compresser)) {
            dOStream.write(bytes);
        } finally {
            compresser.end();
        }
        return oStream.toByteArray();
    }

    /**
     * All four edges count as inside: with left 0 and right 10, x = 10 is contained. A NaN
     * coordinate fails every comparison and gives false.
     */
    public static final boolean containsPoint(Bounds bounds, float x, float y) {
        float left = bounds.left;
        if (x <= bounds.right && left <= x) {
            float top = bounds.top;
            if (y <= bounds.bottom && top <= y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chains a DrawBehindElement carrying block after modifier; the next two helpers do the same
     * with DrawCacheElement and DrawContentElement.
     */
    public static final UiModifier applyModifierOne(UiModifier modifier, Callback1 block) {
        return modifier.then(new DrawBehindElement(block));
    }

    public static final UiModifier applyModifierTwo(UiModifier modifier, Callback1 block) {
        return modifier.then(new DrawCacheElement(block));
    }

    public static final UiModifier applyModifierThree(UiModifier modifier, Callback1 block) {
        return modifier.then(new DrawContentElement(block));
    }

    /**
     * Depth-first search over groups index to end - 1 for a group with key 206 and the reference
     * object key whose first slot, once unwrapped, is a ReferenceHolder with currentSelection as
     * its context. Groups take five ints, and adding the fourth to index gives the next sibling,
     * skipping the subtree. Only groups flagged by containsMark are searched inside before moving
     * on; null means no match.
     */
    public static final Integer findSelectionIndex(GroupReader reader, CompositionRef currentSelection, int index, int end) {
        int[] groups = reader.groups;
        while (true) {
            ReferenceHolder holder = null;
            if (index >= end) {
                return null;
            }
            int nextIndex = groups[index * 5 + 3] + index;
            if (reader.isKeyedGroup(index) && reader.groupKey(index) == 206
                    && KtIntrinsics.areEqual(reader.objectKey(groups, index), ComposerKeys.reference)) {
                Object slot = reader.groupGet(index, 0);
                RememberedHolder remembered;
                if (slot instanceof RememberedHolder) {
                    remembered = (RememberedHolder) slot;
                } else {
                    remembered = null;
                }
                RememberTarget target;
                if (remembered != null) {
                    target = remembered.wrapped;
                } else {
                    target = null;
                }
                if (target instanceof ReferenceHolder) {
                    holder = (ReferenceHolder) target;
                }
                if (holder != null && holder.context == currentSelection) {
                    return index;
                }
            }
            if (reader.containsMark(index)) {
                index++;
                Number found = findSelectionIndex(reader, currentSelection, index, nextIndex);
                if (found != null) {
                    return found.intValue();
                }
            }
            index = nextIndex;
        }
    }

    /**
     * Returns 1 when the weight reaches the threshold weight, 2 when the second argument is 1, 3 when both hold
     * and 0 otherwise.
     */
    public static final int compareVersionCode(FontWeightValue minVersion0, int minVersion1) {
        FontWeightValue threshold = FontWeightValue.bold;
        int isNewerThanMin0;
        // The comparison is inclusive, so a weight equal to bold's counts.
        if (KtIntrinsics.compare(minVersion0.weight, threshold.weight) >= 0) {
            isNewerThanMin0 = 1;
        } else {
            isNewerThanMin0 = 0;
        }
        int isNewerThanMin1;
        if (minVersion1 == 1) {
            isNewerThanMin1 = 1;
        } else {
            isNewerThanMin1 = 0;
        }
        if (isNewerThanMin1 != 0 && isNewerThanMin0 != 0) {
            return 3;
        }
        if (isNewerThanMin0 != 0) {
            return 1;
        }
        if (isNewerThanMin1 != 0) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns a wrapped copy of the default locale list, cached under the cache's lock. The cache
     * is rebuilt only when the default LocaleList object differs by identity from the last one
     * seen, so an equal but new object still forces a rebuild.
     */
    public static LocaleSet getCachedLocales() {
        LocaleCache cache = LocaleCaches.instance;
        LocaleList locales = LocaleList.getDefault();
        LocaleSet result;
        synchronized ((LockObject) cache.lock) {
            result = (LocaleSet) cache.lastResult;
            if (result == null || locales != (LocaleList) cache.lastList) {
                int size = locales.size();
                ArrayList wrapped = new ArrayList<>(size);
                for (int index = 0; index < size; index++) {
                    wrapped.add(new PlatformLocale(locales.get(index)));
                }
                LocaleSet created = new LocaleSet(wrapped);
                cache.lastList = locales;
                cache.lastResult = created;
                return created;
            }
        }
        return result;
    }

    /**
     * Returns task itself when its context is ready, otherwise a TaskWrapper around it.
     */
    public static final ContextualTask ensureAvailable(ContextualTask task) {
        if (task.getContext().isReady()) {
            return task;
        }
        return new TaskWrapper(task);
    }

    /**
     * Returns the parent data only when it is WeightData; any other type or null gives null, which
     * floatOrZero turns into 0.
     */
    public static final WeightData extractFloatData(Measured measured) {
        Object data = measured.getParentData();
        if (data instanceof WeightData) {
            return (WeightData) data;
        }
        return null;
    }

    static {
        // Runs once when the class loads, before any helper can read these fields.
        PositiveInfinityVector1 = new FloatVector1(Float.POSITIVE_INFINITY);
        PositiveInfinityVector2 = new FloatVector2(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        PositiveInfinityVector3 = new FloatVector3(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        PositiveInfinityVector4 = new FloatVector4(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY);
        NegativeInfinityVector1 = new FloatVector1(Float.NEGATIVE_INFINITY);
        NegativeInfinityVector2 = new FloatVector2(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        NegativeInfinityVector3 = new FloatVector3(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        NegativeInfinityVector4 = new FloatVector4(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY);
        ZeroKey = new ZeroKeyValue(0);
        DefaultSize18 = new SizedValue(18);
        DefaultSize9Byte0 = new ByteTaggedValue(9, (byte) 0);
    }
}
