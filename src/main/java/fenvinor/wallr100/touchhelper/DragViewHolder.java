package fenvinor.wallr100.touchhelper;

/**
 * A view holder that shows when it is being dragged.
 */
public interface DragViewHolder {
    void onSelected();

    void onDeselected();
}
