package fenvinor.wallr100.touchhelper;

/**
 * An adapter whose items can be dragged to another place; ItemTouchCallback calls it at each step.
 */
public interface DragAdapter {
    /**
     * @return true when the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
