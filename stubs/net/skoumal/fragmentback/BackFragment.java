/*
 * Stand-in for fragment-back's BackFragment (not served): a fragment that wants the back key before
 * its activity does.
 */
package net.skoumal.fragmentback;

public interface BackFragment {
    /** Returns true when the fragment took the back press. */
    boolean onBackPressed();

    /** Fragments of higher priority are asked first. */
    int getBackPriority();
}
