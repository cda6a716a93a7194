/*
 * Runs once after the delay that RandomSelectListener posts: it expands the fragment's app bar
 * with animation and clears its scrolling flag.
 */
package app.explore;

final class ExpandAppBarRunnable implements Runnable {
    private RandomSelectListener owner;

    ExpandAppBarRunnable(final RandomSelectListener randomSelectListener) {
        owner = randomSelectListener;
    }

    @Override
    public void run() {
        owner.fragment.appBar.setExpanded(true, true);
        owner.fragment.scrolling = false;
    }
}
