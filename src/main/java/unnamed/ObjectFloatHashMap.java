/*
 * Open-addressing map from object keys to float values that keeps one control byte per slot in
 * packed long words and scans eight slots at a time. Each hash is split into a 7-bit tag stored in
 * the control byte and a probe start. indexOf, put and findEmptySlot walk groups of eight with a
 * growing stride, and put either overwrites a matching key or claims an empty or deleted slot.
 * When the growth budget is spent, put either rehashes in place to clear deleted markers or
 * allocates a larger table and reinserts. equals, hashCode and toString visit only slots whose
 * control byte is below 128.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectFloatHashMap {

    /**
     * Control bytes, eight per long, with slot i in byte i & 7 of word i >> 3: a value below 128
     * is a live entry's tag, 128 marks empty, 254 deleted, and 255 the sentinel written at slot
     * mask.
     */
    public long[] control;

    /**
     * keys[i] and values[i] belong to the slot whose control byte is i.
     */
    public Object[] keys;
    public float[] values;

    /**
     * Number of live entries; in this class it changes only when put claims a new slot.
     */
    public int size;

    /**
     * Used both as the bitmask applied to probe positions and as the length of keys and values.
     */
    public int mask;
    /**
     * How many more empty slots may be filled before put must rehash or grow; set to
     * maxSizeFor(mask) - size after each allocation or in-place rehash.
     */
    public int growthLeft;

    /**
     * Starts from the shared empty arrays, then sizes the table through capacityFor; a negative
     * capacity is reported through ErrorReporter.
     */
    public ObjectFloatHashMap(int capacity) {
        control = HashTableSupport.EMPTY_CONTROL;
        keys = EmptyArrays.OBJECTS;
        values = FloatArrays.EMPTY;

        if (capacity < 0) {
            ErrorReporter.throwIllegalArgument("Capacity must be a positive value.");
            // throw null raises a NullPointerException if throwIllegalArgument returns.
            throw null;
        } else {
            allocate(HashTableSupport.capacityFor(capacity));
        }
    }

    /**
     * Returns the first slot along the probe sequence whose control byte is empty or deleted; the
     * hash is masked here, so callers pass the unmasked probe part.
     */
    public int findEmptySlot(int hash) {
        int currentMask = mask;
        int index = hash & currentMask;
        int probeStep = 0;

        while (true) {
            long[] ctrl = this.control;
            // Slot to word and bit offset: slot 11 is word 1, shift 24.
            int wordIndex = index >> 3;
            int shift = (index & 7) << 3;
            // Eight control bytes starting at index, possibly spanning two words.
            long low = ctrl[wordIndex] >>> shift;
            // The next word fills the bytes above the low part; with shift 0, Java's shift by 64
            // leaves that word unchanged, so the -(shift) >> 63 mask, 0 for shift 0 and all ones
            // otherwise, discards it.
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            // Flags each byte with bit 7 set and bit 0 clear, which is true for 128 and 254 but
            // not for the 255 sentinel or a tag.
            long match = group & ~group << 7 & 0x8080808080808080L;

            if (match != 0L) {
                // The lowest flagged byte is the nearest candidate: trailing zeros divided by 8
                // give its offset, which is added to index and wrapped by the mask.
                return index + (Long.numberOfTrailingZeros(match) >> 3) & currentMask;
            }

            // The stride grows by 8 each round, so groups start 8, 24, 48 ... slots past the
            // first.
            probeStep += 8;
            index = index + probeStep & currentMask;
        }
    }

    /**
     * Returns the slot holding key, compared with ErrorUtils.areEqual, or -1 once a group with an
     * empty slot has been scanned without a match; a null key hashes as 0.
     */
    public int indexOf(Object key) {
        int probeStep = 0;
        // The hash code is multiplied and its low half folded into the high half; the low 7 bits
        // become the tag and the remaining bits choose the probe start.
        int hashCode = (key != null ? key.hashCode() : 0) * -862048943;
        int hash = hashCode ^ hashCode << 16;
        int h2 = hash & 0x7f;
        int currentMask = mask;
        int probe = hash >>> 7;

        while (true) {
            int index = probe & currentMask;
            long[] ctrl = this.control;
            int wordIndex = index >> 3;
            int shift = (index & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            long current = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            // XOR with the tag copied into every byte turns matching bytes into zero, and the
            // subtract-and-mask step flags zero bytes; a byte next to a real match can also be
            // flagged, so every candidate's key is still compared.
            long matchMask = h2 * 72340172838076673L ^ current;

            for (long matches = ~matchMask & matchMask - 72340172838076673L & 0x8080808080808080L; matches != 0L; matches &= matches - 1L) {
                // matches &= matches - 1 clears the lowest flag so the next candidate is tried.
                int i = (Long.numberOfTrailingZeros(matches) >> 3) + index & currentMask;
                if (ErrorUtils.areEqual(keys[i], key)) {
                    return i;
                }
            }

            // An empty slot in the group ends the probe sequence.
            if ((current & ~current << 6 & 0x8080808080808080L) != 0L) {
                return -1;
            }

            probeStep += 8;
            probe = index + probeStep;
        }
    }

    /**
     * Replaces all three arrays with fresh ones for the normalized capacity, at least 7 when
     * capacity is positive; entries are not copied, so put keeps the old arrays before calling it
     * when growing.
     */
    public void allocate(int capacity) {
        int n;
        if (capacity > 0) {
            n = Math.max(7, HashTableSupport.normalizeCapacity(capacity));
        } else {
            n = 0;
        }
        this.mask = n;

        long[] ctrl;
        if (n == 0) {
            ctrl = HashTableSupport.EMPTY_CONTROL;
        } else {
            // The word count covers the slots, the sentinel and the cloned bytes after it, rounded
            // to whole words: n = 7 gives (22 & ~7) >> 3 = 2 words.
            int wordCount = (n + 15 & ~7) >> 3;
            ctrl = new long[wordCount];
            // Marks every slot empty before the sentinel byte is written.
            Arrays.fill(ctrl, 0, wordCount, -9187201950435737472L);
        }
        this.control = ctrl;

        int lastVectorIndex = n >> 3;
        long paddingIndex = 255L << ((n & 7) << 3);
        // Writes 255 into the byte for slot n as the end sentinel; for n = 7 that is word 0, shift
        // 56, the top byte.
        ctrl[lastVectorIndex] = ctrl[lastVectorIndex] & ~paddingIndex | paddingIndex;
        // size is kept across reallocation, so when growing, the budget already counts the entries
        // about to be reinserted.
        this.growthLeft = HashTableSupport.maxSizeFor(this.mask) - this.size;

        keys = new Object[n];
        values = new float[n];
    }

    /**
     * Inserts or overwrites. key must be non-null because hashCode is called on it directly, and
     * the hash split matches indexOf so stored entries are found there.
     */
    public void put(String key, float value) {
        int hashCode = key.hashCode() * -862048943;
        int hash = hashCode ^ hashCode << 16;
        int inputHash = hash >>> 7;
        int _hash = hash & 0x7f;

        int currentMask = mask;
        int index = inputHash & currentMask;
        int probeStep = 0;

        while (true) {
            long[] ctrl = this.control;
            int wordIndex = index >> 3;
            int shift = (index & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            // Same two-word group read as in findEmptySlot, with the operands reordered.
            long group = -(long) shift >> 63 & ctrl[wordIndex + 1] << 64 - shift | low;
            long tag = _hash;
            long match = group ^ tag * 72340172838076673L;
            // Flags bytes equal to the tag; each candidate is confirmed by comparing keys.
            long matches = match - 72340172838076673L & ~match & 0x8080808080808080L;

            while (true) {
                int slot;
                if (matches != 0L) {
                    slot = (Long.numberOfTrailingZeros(matches) >> 3) + index & currentMask;
                    // A tag match with a different key drops only that flag, and the next
                    // candidate is tried.
                    if (!ErrorUtils.areEqual(this.keys[slot], key)) {
                        matches &= matches - 1L;
                        continue;
                    }
                } else {
                    // With no empty slot in this group the key may lie further along, so probing
                    // moves to the next group.
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        probeStep += 8;
                        index = index + probeStep & currentMask;
                        break;
                    }

                    // Key is absent: claim a free slot, making room first if needed.
                    int newIndex = findEmptySlot(inputHash);
                    int deletedSlotCost;
                    // Room is needed only when the budget is spent and the chosen slot is not a
                    // deleted one, because reusing a deleted slot does not use up an empty slot.
                    if (this.growthLeft == 0 && (this.control[newIndex >> 3] >> ((newIndex & 7) << 3) & 0xffL) != 254L) {
                        int currentMask2 = this.mask;
                        // Flipping the sign bit before Long.compare makes this an unsigned
                        // comparison. The in-place path needs more than 8 slots and size at most
                        // 25/32 of mask, e.g. mask 15 allows 11 entries (352 <= 375); otherwise
                        // the table grows, and mask 7 always grows.
                        if (currentMask2 > 8 && Long.compare(size * 32L ^ 0x8000000000000000L, currentMask2 * 25L ^ 0x8000000000000000L) <= 0) {
                            // Rehash in place to reclaim deleted slots.
                            long[] table = this.control;
                            int cap = this.mask;
                            Object[] k = this.keys;
                            float[] v = this.values;
                            int wordCount = cap + 7 >> 3;

                            // Per byte, any value with the high bit set (empty, deleted, sentinel)
                            // becomes 128 and every live tag becomes 254, marking entries still to
                            // be placed.
                            for (int g = 0; g < wordCount; g++) {
                                long msb = table[g] & 0x8080808080808080L;
                                table[g] = 0xfefefefefefefefeL & ~msb + (msb >>> 7);
                            }

                            // The conversion also cleared the sentinel, so the top byte of the
                            // word before the last is set back to 255 (slot 7 for mask 7, slot 15
                            // for mask 15), and the last word is refreshed from word 0.
                            int sentinelWord = ArrayExtensions.lastIndex(table);
                            int lastDataWord = sentinelWord - 1;
                            table[lastDataWord] = table[lastDataWord] & 0xffffffffffffffL | 0xff00000000000000L;
                            table[sentinelWord] = table[0];

                            int i = 0;
                            while (i != cap) {
                                int wordIdx = i >> 3;
                                long word = table[wordIdx];
                                int bitShift = (i & 7) << 3;
                                long mark = word >> bitShift & 0xffL;

                                // Only slots marked 254 are pending; empty slots and tags already
                                // placed are skipped.
                                if (mark == 128L || mark != 254L) {
                                    i++;
                                    continue;
                                }

                                Object movedKey = k[i];
                                int x0 = (movedKey != null ? movedKey.hashCode() : 0) * -862048943;
                                int x1 = x0 ^ x0 << 16;
                                int x2 = x1 >>> 7;
                                // findEmptySlot treats pending 254 slots as free, so the target
                                // may hold another pending entry.
                                int newIdx = findEmptySlot(x2);
                                int currentIdx = x2 & cap;

                                // When target and current slot fall in the same group of eight
                                // counted from the probe start, probing reaches the entry where it
                                // is, so it stays and only gets its tag back.
                                if ((newIdx - currentIdx & cap) / 8 == (i - currentIdx & cap) / 8) {
                                    table[wordIdx] = (long) (x1 & 0x7f) << bitShift | table[wordIdx] & ~(255L << bitShift);
                                    // After every control write the last word is rebuilt from word
                                    // 0 with its top byte set to 128, so later findEmptySlot reads
                                    // see current cloned bytes.
                                    table[table.length - 1] = table[0] & 0xffffffffffffffL | 0x8000000000000000L;
                                    i++;
                                    continue;
                                }

                                int newGrp = newIdx >> 3;
                                long newWord = table[newGrp];
                                int newOffset = (newIdx & 7) << 3;

                                // The target is empty: the entry moves there and its old slot
                                // becomes empty.
                                if ((newWord >> newOffset & 0xffL) == 128L) {
                                    table[newGrp] = ~(255L << newOffset) & newWord | (long) (x1 & 0x7f) << newOffset;
                                    table[wordIdx] = table[wordIdx] & ~(255L << bitShift) | 128L << bitShift;

                                    k[newIdx] = k[i];
                                    k[i] = null;
                                    v[newIdx] = v[i];
                                    v[i] = 0.0F;
                                } else {
                                    // The target is another pending entry: the tag goes to the
                                    // target and the two entries swap.
                                    table[newGrp] = (long) (x1 & 0x7f) << newOffset | ~(255L << newOffset) & newWord;

                                    Object tempkey = k[newIdx];
                                    k[newIdx] = k[i];
                                    k[i] = tempkey;

                                    float tempvalue = v[newIdx];
                                    v[newIdx] = v[i];
                                    v[i] = tempvalue;

                                    // i-- cancels the i++ below, so slot i is examined again with
                                    // the entry swapped into it.
                                    i--;
                                }

                                table[table.length - 1] = table[0] & 0xffffffffffffffL | 0x8000000000000000L;
                                i++;
                            }

                            deletedSlotCost = 0;
                            // The rehash removed every deleted marker, so the budget is recomputed
                            // from size alone.
                            this.growthLeft = HashTableSupport.maxSizeFor(this.mask) - size;
                        } else {
                            // Grow the table and reinsert the live entries.
                            deletedSlotCost = 0;
                            // grownCapacity gives the new size; allocate replaces the arrays, so
                            // the old ones stay in locals for reinsertion.
                            int newCapacity = HashTableSupport.grownCapacity(this.mask);
                            long[] myControl = this.control;
                            Object[] myKeys = this.keys;
                            float[] myValues = this.values;
                            int myMask = this.mask;

                            allocate(newCapacity);

                            long[] array = this.control;
                            Object[] array2 = this.keys;
                            float[] array3 = this.values;
                            int newMask = this.mask;

                            for (int indexItr = 0; indexItr < myMask; indexItr++) {
                                // Only bytes below 128 are live; each goes to the first free slot
                                // of its probe in the new table, with no key comparisons because
                                // keys are already distinct.
                                if ((myControl[indexItr >> 3] >> ((indexItr & 7) << 3) & 0xffL) < 128L) {
                                    Object oldKey = myKeys[indexItr];
                                    int oldHash = (oldKey != null ? oldKey.hashCode() : 0) * -862048943;
                                    int newHash = oldHash ^ oldHash << 16;
                                    int targetIndex = findEmptySlot(newHash >>> 7);
                                    int nextIndex = targetIndex >> 3;
                                    int newIndex2 = (targetIndex & 7) << 3;
                                    // The updated word is also stored at the word of the slot's
                                    // cloned position: for slots 7 and up, when mask & 7 is 7,
                                    // that is the slot's own word, and for mask 15 and slot 2 it
                                    // is (11 + 7) >> 3 = word 2.
                                    array[(targetIndex - 7 & newMask) + (newMask & 7) >> 3] = array[nextIndex] = array[nextIndex] & ~(255L << newIndex2)
                                            | (long) (newHash & 0x7f) << newIndex2;
                                    array2[targetIndex] = oldKey;
                                    array3[targetIndex] = myValues[indexItr];
                                }
                            }
                        }
                        // The table changed, so the free slot is looked up again.
                        newIndex = findEmptySlot(inputHash);
                    } else {
                        deletedSlotCost = 0;
                    }

                    // size grows before the write; growthLeft drops by one only when the claimed
                    // byte was 128, since deletedSlotCost is 0 on every path.
                    this.size++;
                    int left = this.growthLeft;
                    long[] table = this.control;
                    int targetWord = newIndex >> 3;
                    long current = table[targetWord];
                    int targetShift = (newIndex & 7) << 3;
                    this.growthLeft = left - ((current >> targetShift & 0xffL) == 128L ? 1 : deletedSlotCost);
                    int maskNow = this.mask;
                    // Same dual store as during growth, now with the new key's tag.
                    table[(newIndex - 7 & maskNow) + (maskNow & 7) >> 3] = table[targetWord] = current & ~(255L << targetShift) | tag << targetShift;
                    // A newly claimed slot is stored as its complement, and the check below flips
                    // it back: 5 becomes -6, and -6 ^ -1 is 5.
                    slot = ~newIndex;
                }

                if (slot < 0) {
                    slot ^= 0xffffffff;
                }
                // Both paths end here; for an existing key only the value changes and size stays
                // the same.
                this.keys[slot] = key;
                this.values[slot] = value;
                return;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ObjectFloatHashMap)) {
            return false;
        }

        ObjectFloatHashMap that = (ObjectFloatHashMap) other;
        if (that.size != size) {
            return false;
        }

        Object[] thisKeys = keys;
        float[] thisValues = values;
        long[] thisCtrl = control;
        // The last control word holds clones, so scanning stops at the word before it.
        int thisLastIndex = thisCtrl.length - 2;

        if (thisLastIndex >= 0) {
            int i = 0;
            while (true) {
                long thisW = thisCtrl[i];
                // Skips words in which every byte is empty or deleted, using the same bit 7 set,
                // bit 0 clear test as findEmptySlot.
                if ((~thisW << 7 & thisW & 0x8080808080808080L) != -9187201950435737472L) {
                    // inb is 8 for earlier words and 7 for the last data word, whose top byte is
                    // the sentinel: ~(i - last) is negative only when i equals last.
                    int inb = 8 - (~(i - thisLastIndex) >>> 31);
                    for (int j = 0; j < inb; j++) {
                        if ((0xffL & thisW) < 128L) {
                            int idx = (i << 3) + j;
                            Object key = thisKeys[idx];
                            float value = thisValues[idx];
                            int tidx = that.indexOf(key);
                            if (tidx < 0 || value != that.values[tidx]) {
                                return false;
                            }
                        }
                        thisW >>= 8;
                    }
                    // A short last word has just been scanned, so the walk is complete.
                    if (inb != 8) {
                        return true;
                    }
                }
                if (i == thisLastIndex) {
                    return true;
                }
                i++;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object[] thisKeys = keys;
        float[] thisValues = values;
        long[] thisCtrl = control;
        int thisLastIndex = thisCtrl.length - 2;

        if (thisLastIndex >= 0) {
            int idx = 0;
            int currentHashCode = 0;
            while (true) {
                long thisW = thisCtrl[idx];
                if ((~thisW << 7 & thisW & 0x8080808080808080L) != -9187201950435737472L) {
                    int count = 8 - (~(idx - thisLastIndex) >>> 31);
                    for (int j = 0; j < count; j++) {
                        if ((0xffL & thisW) < 128L) {
                            int idx2 = (idx << 3) + j;
                            Object key = thisKeys[idx2];
                            float current = thisValues[idx2];
                            int hashCode = key != null ? key.hashCode() : 0;
                            currentHashCode += Float.hashCode(current) ^ hashCode;
                        }
                        thisW >>= 8;
                    }
                    if (count != 8) {
                        return currentHashCode;
                    }
                }
                if (idx == thisLastIndex) {
                    return currentHashCode;
                }
                idx++;
            }
        }
        // A control array with fewer than two words yields 0.
        return 0;
    }

    @Override
    public String toString()
    {
        if (size == 0) {
            return "{}";
        }
        StringBuilder this_builder = new StringBuilder().append("{");
        Object[] thisKeys = keys;
        float[] thisValues = values;
        long[] thisCtrl = control;
        int thisLastIndex = thisCtrl.length - 2;

        if (thisLastIndex >= 0) {
            int i = 0;
            int count = 0;
            while (true) {
                long thisW = thisCtrl[i];
                if ((~thisW << 7 & thisW & 0x8080808080808080L) != -9187201950435737472L) {
                    int inb = 8 - (~(i - thisLastIndex) >>> 31);
                    for (int j = 0; j < inb; j++) {
                        if ((0xffL & thisW) < 128L) {
                            int idx2 = (i << 3) + j;
                            Object key = thisKeys[idx2];
                            float current = thisValues[idx2];
                            if (key == this) {
                                key = "(this)";
                            }
                            this_builder.append(key);
                            this_builder.append("=");
                            this_builder.append(current);
                            ++count;
                            if (count < size) {
                                this_builder.append(", ");
                            }
                        }
                        thisW >>= 8;
                    }
                    if (inb != 8) {
                        break;
                    }
                }
                if (i == thisLastIndex) {
                    break;
                }
                i++;
            }
        }
        return this_builder.append('}').toString();
    }
}
