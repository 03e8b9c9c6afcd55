package BradeLia;

public class MinHeap {
	public HuffmanNode[] nodes;
	public int size = 0;

	/**
	 * Missing children count as SENTINEL, so real weights must stay below it. On a tie the parent
	 * stays.
	 */
	private void siftDown(int r) {
		int lw = 2 * r + 1 < size ? nodes[2 * r + 1].weight : SENTINEL;
		int rw = 2 * r + 2 < size ? nodes[2 * r + 2].weight : SENTINEL;
		int c = r;
		if (lw < nodes[r].weight)
			c = 2 * r + 1;
		if (rw < nodes[c].weight)
			c = 2 * r + 2;
		if (c != r) {
			HuffmanNode holder = nodes[r];
			nodes[r] = nodes[c];
			nodes[c] = holder;
			siftDown(c);
		}
	}

	/**
	 * size is the array capacity and must cover the non-zero entries. Each node's symbol is its
	 * index in elements, and zero weights are skipped.
	 */
	public MinHeap(short[] elements, int size) throws ZipRuntimeException {
		nodes = new HuffmanNode[size];
		this.size = 0;
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != 0)
				nodes[this.size++] = new HuffmanNode(elements[i], i);

		if (this.size < 2) // Check for trivial tree
			throw new ZipRuntimeException(
					132,
					"Trivial heap exception.");

		// Bottom-up build from the last parent: with 5 nodes, j runs 1, 0.
		for (int j = (this.size / 2) - 1; j >= 0; j--)
			siftDown(j);
	}

	public HuffmanNode extractMin() throws ZipRuntimeException {
		if (this.size < 1) // Check for empty heap
			throw new ZipRuntimeException(
					199,
					"extract attempted of empty heap");
		HuffmanNode value = nodes[0];
		nodes[0] = nodes[this.size - 1];
		this.size--;
		siftDown(0);
		return value;
	}

	public void insert(HuffmanNode node) throws ZipRuntimeException {
		int c;
		if (size == this.nodes.length)
			// Throw an exception if the array is full
			throw new ZipRuntimeException(
					199, "heap too large");
		// Insert at an available array element, working its way up to the root
		// if
		// necessary
		size = size + 1;
		// Moves parents down into the hole instead of swapping. An equal weight stops the climb.
		for (c = size - 1; c > 0 && nodes[(c - 1) / 2].weight > node.weight; c = (c - 1) / 2) {
			nodes[c] = nodes[(c - 1) / 2];
		}
		nodes[c] = node;
	}

	public static int SENTINEL = 50000000; // Define a huge value sentinel
}
