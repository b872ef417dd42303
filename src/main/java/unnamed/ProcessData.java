/*
 * A value object pairing a process id with a uuid string; equality, hashing and the
 * ProcessData(pid=…, uuid=…) string all use both fields.
 */
package unnamed;

public final class ProcessData {

    public static final ProcessDataCompanion Companion = new ProcessDataCompanion();
    public final int pid;

    public final String uuid;

    public ProcessData(int pid, String uuid) {
        // getClass throws NullPointerException for a null uuid.
        uuid.getClass();
        this.pid = pid;
        this.uuid = uuid;
    }

    public ProcessData(String str, int bitflag, int i) {
        // The low two bits of bitflag mark the two fields as present; unless both are set, the
        // missing ones are reported against the serializer's descriptor.
        if (3 != (bitflag & 3)) {
            KotlinSupport.throwMissingFields(bitflag, 3, ProcessDataSerializer.INSTANCE.descriptor());
            // If the helper returns, throw null still ends construction with an exception.
            throw null;
        }
        this.pid = i;
        this.uuid = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessData)) {
            return false;
        }
        ProcessData processData = (ProcessData) obj;
        if (this.pid != processData.pid) {
            return false;
        }
        if (!ErrorUtils.areEqual(this.uuid, processData.uuid)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, pid 2 with a uuid hash h gives 62 + h.
        int hashCode = Integer.hashCode(this.pid) * 31;
        return this.uuid.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ProcessData(pid=");
        sb.append(this.pid).append(", uuid=");
        return CommonHelpers.appendTextAndChar(sb, this.uuid, ')');
    }
}
