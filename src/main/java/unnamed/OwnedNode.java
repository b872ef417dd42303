/*
 * A node owned by an OwnerCoordinator that answers its measurement and layout queries through the
 * owner's measurer. Each query passes this node and the node the owner's wrapped object currently
 * holds, so results depend on that node at call time. layoutLine records the alignment it
 * computes, and layoutAt applies the computed layout to this node and returns the node itself.
 */
package unnamed;

public final class OwnedNode extends DelegateNode {
    public final OwnerCoordinator owner;

    public OwnedNode(OwnerCoordinator ownerCoordinator) {
        super(ownerCoordinator);
        this.owner = ownerCoordinator;
    }

    @Override
    public final int offsetToStart(int offset) {
        OwnerCoordinator ownerNode = this.owner;
        return ownerNode.measurer.computeOffsetToStart(this, ownerNode.wrapped.currentNode(), offset);
    }

    @Override
    public final int measureFrom(int start) {
        OwnerCoordinator ownerNode = this.owner;
        return ownerNode.measurer.computeMeasureFrom(this, ownerNode.wrapped.currentNode(), start);
    }

    @Override
    public final int endOffsetOf(int index) {
        OwnerCoordinator ownerNode = this.owner;
        return ownerNode.measurer.computeEndOffset(this, ownerNode.wrapped.currentNode(), index);
    }

    @Override
    public final int lineOffset(int index) {
        OwnerCoordinator ownerNode = this.owner;
        return ownerNode.measurer.computeLineOffset(this, ownerNode.wrapped.currentNode(), index);
    }

    @Override
    public final int layoutLine(AlignmentKey scope) {
        // The offset is recorded under its key in alignments before it is returned, so it can be
        // read back later.
        int lineOffset = AlignmentHelpers.calculate(this, scope);
        alignments.record(lineOffset, scope);
        return lineOffset;
    }

    @Override
    public final MeasuredResult layoutAt(long index) {
        // The constraints are stored on this node before the measurer runs.
        setMeasureConstraints(index);
        new PackedConstraints(index);
        OwnerCoordinator ownerNode = this.owner;
        NodeMeasurer measurer = ownerNode.measurer;
        DelegateNode current = ownerNode.wrapped.currentNode();
        // The measurer's result is applied to this node, which then serves as the returned
        // MeasuredResult.
        this.applyResult(measurer.computeLayout(this, current, index));
        return this;
    }
}
