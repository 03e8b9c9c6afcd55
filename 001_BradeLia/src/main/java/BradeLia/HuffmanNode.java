package BradeLia;

public class HuffmanNode {
	public HuffmanNode left, right;
	public int weight, symbol;

	public HuffmanNode(int weight, int symbol) {
		this.weight = weight;
		this.symbol = symbol;
		this.left = null;
		this.right = null;
	}

	/**
	 * Internal node: weight is the sum of both children and symbol is -1. Both children must be
	 * non-null.
	 */
	public HuffmanNode(HuffmanNode left, HuffmanNode right) {
		this.left = left;
		this.right = right;
		this.weight = left.weight + right.weight;
		this.symbol = -1;
	}

	/**
	 * Only left is tested because every internal node has two children. codeLengths must be longer
	 * than the largest symbol.
	 */
	public void fillLengths(byte[] codeLengths, int depth) {
		if (left == null) // Leaf: its depth is the code length of its symbol
			codeLengths[symbol] = (byte) depth;
		else {
			// Traverse the tree
			left.fillLengths(codeLengths, depth + 1);
			right.fillLengths(codeLengths, depth + 1);
		}
	}
}
