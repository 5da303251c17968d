/*
 * Stores ranges in an immutable balanced binary tree, built once from a collection, and answers
 * which ranges contain a point or overlap a period. Ranges are sorted by lower then upper bound
 * and laid out so an in-order walk follows that order, and each node also keeps the range with the
 * greatest upper bound in its subtree, which lets both searches skip whole subtrees. Ranges are
 * treated as half-open: a range contains a value when lower <= value < upper. Matches go to a
 * visitor that may throw an exception type chosen by the caller.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

public final class IntervalTree<RangeType extends IntervalTree.Range<RangeType, ScalarType>, ScalarType> {

	public static interface Range<RangeType extends Range<RangeType, ScalarType>, ScalarType> {
		int compareLowerBoundToRange(RangeType other);

		int compareUpperBoundToRange(RangeType other);

		int compareLowerBoundToScalar(ScalarType other);

		int compareUpperBoundToScalar(ScalarType other);
	}

	public static interface ThrowingVisitor<RangeType, T extends Throwable> {
		void visit(RangeType range) throws T;
	}

	public static interface Visitor<RangeType> extends ThrowingVisitor<RangeType, RuntimeException> {

	}

	private static class TreeNode<RangeType extends Range<RangeType, ScalarType>, ScalarType> {
		private final TreeNode<RangeType, ScalarType> left;
		private final TreeNode<RangeType, ScalarType> right;
		/**
		 * Range with the highest upper bound among this node and all its descendants, used only to
		 * prune searches.
		 */
		private final RangeType upper;
		private final RangeType range;

		private TreeNode(TreeNode<RangeType, ScalarType> left, TreeNode<RangeType, ScalarType> right,
				RangeType upper, RangeType range) {
			this.left = left;
			this.right = right;
			this.upper = upper;
			this.range = range;
		}
	}

	private final TreeNode<RangeType, ScalarType> root;
	private final int nodeCount;

	private IntervalTree(TreeNode<RangeType, ScalarType> tn, int count) {
		this.root = tn;
		this.nodeCount = count;
	}

	private static <RangeType extends Range<RangeType, ScalarType>, ScalarType> TreeNode<RangeType, ScalarType> build(
			RangeType[] elements, int firstIdx, int lastIdx) {
		// The index span is half-open, firstIdx inclusive and lastIdx exclusive, so an empty span
		// yields no node.
		if (firstIdx == lastIdx) {
			return null;
		}

		// Taking the midpoint keeps the tree balanced: for five sorted ranges the root is index 2,
		// its left child index 1 over span 0..2 and its right child index 4 over span 3..5.
		int middleIdx = (firstIdx + lastIdx) / 2;
		RangeType range = elements[middleIdx];
		TreeNode<RangeType, ScalarType> left = build(elements, firstIdx, middleIdx);
		TreeNode<RangeType, ScalarType> right = build(elements, middleIdx + 1, lastIdx);

		// Starts as this node's own range and is replaced by a child's upper whenever that ends
		// later, so it summarizes the whole subtree.
		RangeType upper = range;

		if (left != null && left.upper.compareUpperBoundToRange(upper) > 0) {
			upper = left.upper;
		}
		if (right != null && right.upper.compareUpperBoundToRange(upper) > 0) {
			upper = right.upper;
		}
		return new TreeNode<RangeType, ScalarType>(left, right, upper, range);
	}

	@SuppressWarnings("unchecked")
	public static <RangeType extends Range<RangeType, ScalarType>, ScalarType> IntervalTree<RangeType, ScalarType> build(
			Collection<RangeType> elements) {
		// Convert collection to array
		RangeType[] sortedRanges = (RangeType[]) elements.toArray((Range[]) Array.newInstance(Range.class,
				elements.size()));

		// Sort by low bound, high bound order
		Arrays.sort(sortedRanges, new Comparator<RangeType>() {
			public int compare(RangeType t, RangeType t2) {
				int test = t.compareLowerBoundToRange(t2);
				if (test == 0) {
					test = t.compareUpperBoundToRange(t2);
				}
				return test;
			}
		});
		// The count equals the input size, since ranges that compare equal are kept as separate
		// nodes.
		TreeNode<RangeType, ScalarType> root = build(sortedRanges, 0, sortedRanges.length);
		return new IntervalTree<RangeType, ScalarType>(root, sortedRanges.length);
	}

	private <T extends Throwable> int search(TreeNode<RangeType, ScalarType> tn, ScalarType value,
			ThrowingVisitor<RangeType, T> visitor) throws T {
		// The result counts nodes examined, not ranges matched.
		int visitedNodeCount = 0;
		if (tn == null) {
			return visitedNodeCount;
		}
		visitedNodeCount++;

		if (tn.range.compareLowerBoundToScalar(value) <= 0 && tn.range.compareUpperBoundToScalar(value) > 0) {
			visitor.visit(tn.range);
		}

		// If even the latest-ending range below here ends at or before value, nothing in this
		// subtree can contain it, so both children are skipped.
		if (tn.upper.compareUpperBoundToScalar(value) <= 0) {
			return visitedNodeCount;
		}

		visitedNodeCount += search(tn.left, value, visitor);

		// Right-subtree ranges start no earlier than this one, so once this node starts after
		// value none of them can contain it.
		if (tn.range.compareLowerBoundToScalar(value) > 0) {
			return visitedNodeCount;
		}

		visitedNodeCount += search(tn.right, value, visitor);
		return visitedNodeCount;
	}
	
	private <T extends Throwable> void visit(TreeNode<RangeType, ScalarType> tn,
			ThrowingVisitor<RangeType, T> visitor) throws T {
		if (tn == null) {
			return;
		}

		// In-order walk, so ranges reach the visitor in the sorted order produced by build.
		visit(tn.left, visitor);
		visitor.visit(tn.range);
		visit(tn.right, visitor);
	}

	public <T extends Throwable> void visit(ThrowingVisitor<RangeType, T> visitor) throws T {
		visit(root, visitor);
	}
	
	public <T extends Throwable> int search(ScalarType value, ThrowingVisitor<RangeType, T> visitor) throws T {
		return search(root, value, visitor);
	}
	
	public <T extends Throwable> int searchForPeriod(ScalarType lowerBound, ScalarType upperBound, ThrowingVisitor<RangeType, T> visitor) throws T {
		return searchForPeriod(root, lowerBound, upperBound, visitor);
	}

	private <T extends Throwable> int searchForPeriod(TreeNode<RangeType, ScalarType> tn, ScalarType lowerBound, ScalarType upperBound,
			ThrowingVisitor<RangeType, T> visitor) throws T {
		int visitedNodeCount = 0;
		if (tn == null) {
			return visitedNodeCount;
		}
		visitedNodeCount++;

		// Overlap needs a range ending after lowerBound; if the subtree's latest upper bound does
		// not, nothing here overlaps.
		if (tn.upper.compareUpperBoundToScalar(lowerBound) <= 0) {
			return visitedNodeCount;
		}

		visitedNodeCount += searchForPeriod(tn.left, lowerBound, upperBound, visitor);

		// A range overlaps the half-open period when it starts before upperBound and ends after
		// lowerBound: range 5..8 overlaps period 7..10, but range 10..12 does not.
		boolean nodeStartsBeforeUpperBound = tn.range.compareLowerBoundToScalar(upperBound) < 0;
		boolean nodeEndsAfterLowerBound = tn.range.compareUpperBoundToScalar(lowerBound) > 0;
		if (nodeStartsBeforeUpperBound && nodeEndsAfterLowerBound) {
			visitor.visit(tn.range);
		}

		// Right-subtree ranges start at or after this one, so if this one does not start before
		// upperBound none of them can.
		if (nodeStartsBeforeUpperBound) {
			visitedNodeCount += searchForPeriod(tn.right, lowerBound, upperBound, visitor);
		}
		return visitedNodeCount;
	}

	public int size() {
		return nodeCount;
	}
}
