// Stand-in for Fragmentation 1.x's ISupportFragment (not served): a marker for fragments the base activity manages.
package me.yokeyword.fragmentation;

public interface ISupportFragment {}
