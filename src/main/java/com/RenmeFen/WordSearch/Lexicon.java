package com.RenmeFen.WordSearch;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Word lookup over a packed directed acyclic word graph
 */
public class Lexicon {

    // lexicon file format:
    // ASCII sequence "DAWG"
    // unsigned short node count
    // int edge count
    // per node: a short node packet followed by one short per edge

    // node packet format:
    // * LETTER - bits 0-4, 0 for A up to 25 for Z
    // * TERMINAL - bit 6, node ends a word
    // * LENGTH - bits 7-11, edge count
    // * OFFSET - bits 13 and up, index of the first edge, set while loading

    // edge packet format:
    // * INDEX - 16 bit unsigned int / node index of the child

    private int rootIndex;
    private int[] nodes;
    private int[] edges;
    private Random random;

    // helper for unpacking PackedNode bitfields
    private static class PackedNode {
        /**
         * The offset sits in bits 13 and up and is masked to 24 bits.
         */
        public static int offset(int node) { return 0xffffff & (node >> 13); }
        public static int length(int node) { return 0x1f & (node >> 7); }
        public static boolean isTerminal(int node) { return (node >> 6 & 1) == 1; }
        /**
         * A letter field of 0 gives 0x41, 'A'.
         */
        public static char letter(int node) { return (char)((node & 0x1f) + 0x41); }
    }

    // helper for reading edge packets as unsigned 16-bit values
    private static class Unsigned {
        /**
         * Edges are read as signed shorts; masking restores 0..65535, e.g. -1 becomes 65535.
         */
        public static int toUnsigned(int index) { return 0xffff & index; }
    }

    /**
     * Returns the first child carrying letter, or -1 if none.
     */
    private int findChild(int nodeIndex, char letter) {
        int length = PackedNode.length(nodes[nodeIndex]);
        int offset = PackedNode.offset(nodes[nodeIndex]);
        int find = -1;

        for (int i = 0; i < length; i++) {
            int index = Unsigned.toUnsigned(edges[offset + i]);
            // Edges pointing past the node table are ignored.
            if (index < nodeCount && PackedNode.letter(nodes[index]) == letter) {
                find = index;
                break;
            }
        }

        return find;
    }

    private int[][] combos;
    private int nodeCount;

    private int childAt(int nodeIndex, int edgeIndex) {
        int offset = PackedNode.offset(nodes[nodeIndex]);
        return Unsigned.toUnsigned(edges[offset + edgeIndex]);
    }

    /**
     * Walks partial one character per level; '.' matches any child letter, other characters must
     * match exactly. Recursion depth equals the length of partial.
     */
    private void collectWords(int nodeIndex, String partial, String prefix,
                   ArrayList<String> words) {
        if (nodeIndex < 0 || partial == null || partial.length() == 0) {
            return;
        }

        if (partial.charAt(0) == '.') {
            int edgeCount = PackedNode.length(nodes[nodeIndex]);

            if (edgeCount == 0) {
                return;
            }

            // Starts from a random edge so wildcard results differ between calls.
            int perm = random.nextInt(edgeCount);
            if (partial.length() != 1) {
                for (int i = 0; i < edgeCount; i++) {
                    int childIndex = childAt(nodeIndex, (i + perm) % edgeCount);
                    collectWords(childIndex, partial.substring(1),
                            prefix + PackedNode.letter(nodes[childIndex]), words);
                    // Stops once 12 words are collected.
                    if (words.size() >= 12) {
                        return;
                    }
                }
            } else {
                for (int i = 0; i < edgeCount; i++) {
                    int childIndex = childAt(nodeIndex, (i + perm) % edgeCount);
                    if (PackedNode.isTerminal(nodes[childIndex])) {
                        words.add(prefix + PackedNode.letter(nodes[childIndex]));
                        if (words.size() >= 12) {
                            return;
                        }
                    }
                }
            }

            return;
        }

        int childIndex = findChild(nodeIndex, partial.charAt(0));

        if (childIndex == -1) {
            return;
        }

        // On the last character a word is added only if that node ends a word.
        if (partial.length() == 1) {
            if (PackedNode.isTerminal(nodes[childIndex])) {
                words.add(prefix + partial.charAt(0));
            }
        } else {
            collectWords(childIndex, partial.substring(1), prefix + partial.charAt(0), words);
        }
    }

    public ArrayList<String> findWords(String partial) {
        ArrayList<String> words = new ArrayList<>();
        collectWords(rootIndex, partial, "", words);
        return words;
    }

    // in-place random shuffling
    public void shuffle(int[] arr) {
        int m = arr.length;
        for (int i = 0; i < m; i++) {
            int idx = random.nextInt(m);
            int temp = arr[i];

            arr[i] = arr[idx];
            arr[idx] = temp;
        }
    }

    // empty lexicon without any graph
    public Lexicon() {
        edges = null;
        nodes = null;
        rootIndex = -1;
    }

    // prebuilds a random permutation for each possible edge count; load()
    // uses them to scatter each node's edges
    public Lexicon(DataInputStream stream) throws IOException {
        random = new Random();
        combos = new int[27][];

        int i, p;
        // combos[n] is a permutation of 0..n-1 for edge counts 1..26; combos[0] stays null because
        // a node with no edges never reads it.
        for (i = 1; i < 27; i++) {
            combos[i] = new int[i];
            for (p = 0; p < i; p++) {
                combos[i][p] = p;
            }

            shuffle(combos[i]);
        }

        if (stream != null) {
            load(stream);
        }
    }

    public void load(DataInputStream stream) throws IOException {
        byte[] sig = {0x44, 0x41, 0x57, 0x47};
        byte[] header = new byte[4];
        // Reads the 4-byte signature compared against sig below.
        stream.read(header, 0, 4);
        nodeCount = Unsigned.toUnsigned(stream.readShort());

        int edgeCount = stream.readInt();

        if (!Arrays.equals(header, sig) || nodeCount <= 0 || edgeCount <= 0) {
            throw new IOException("Improperly formed lexicon file");
        }

        nodes = new int[nodeCount];
        edges = new int[edgeCount + 1];
        int edgeIndex = 0;

        for (int n = 0; n < nodeCount; n++) {
            nodes[n] = stream.readShort();
            int length = PackedNode.length(nodes[n]);
            // Stores the node's first-edge index in the OFFSET bits.
            nodes[n] |= edgeIndex << 13;

            for (int e = 0; e < length; e++) {
                // Each node's edges land in a shuffled order within its own slice, so child order
                // varies between Lexicon instances.
                int shuffled = combos[length][e];
                edges[edgeIndex + shuffled] = stream.readShort();
            }
            edgeIndex += length;
        }

        rootIndex = 0;
    }
}
