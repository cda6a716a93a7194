package fenvinor.wallr100;

/**
 * Hides blurView from the main looper.
 */
final class DetailActivityFinal$16$1 implements Runnable {
    private DetailActivityFinal$16 owner; 

                @Override
                public final void run() {
                    this.owner.activity.blurView.setVisibility(8);
                }

    DetailActivityFinal$16$1(DetailActivityFinal$16 owner) {
        this.owner = owner;
    }
}
