/*
 * Stores small fixed-size screen state: four layer values, seven index values, and four flags each
 * for keys and layers. Each setter checks its argument's range before writing.
 */
package unnamed;

public final class ScreenState {

    private int[] layerValues = new int[4];
    private int[] indexValues = new int[7];
    private boolean[] keyFlags = new boolean[4];
    private boolean[] layerFlags = new boolean[4];

    public final void setLayer(int imageLayer, int id) {
        Preconditions.checkRange(imageLayer, "imageLayer", 0, 3);
        this.layerValues[imageLayer] = id;
    }

    public final void setLayerFlag(int flag, boolean value) {

        Preconditions.checkRange(flag, "flag", 0, 3);

        this.layerFlags[flag] = value;
    }

    /**
     * Index is one-based, 1 to 7, and is stored at index minus one.
     */
    public final void setIndex(int index, int value) {
        Preconditions.checkRange(index, "index", 1, 7);
        this.indexValues[index - 1] = value;
    }
    

	public final int getLayer(int imageLayer) {

        // Only 0 to 3 are accepted; any other value throws IllegalArgumentException.
        if (imageLayer >= 0 && imageLayer <= 3) {
            return this.layerValues[imageLayer];
        } else {
            throw new IllegalArgumentException("Input parameter [imageLayer :: " + imageLayer + "] was out of bounds :: 0 >= imageLayer =< 3");
        }
    }

    public final int getIndex(int index) {
        // Uses the same one-based mapping as setIndex, so getIndex(7) reads slot 6, while 0 or 8
        // throws IllegalArgumentException.
        if (index > 0 && index <= 7) {
            return this.indexValues[index - 1];
        } else {
            throw new IllegalArgumentException("Input parameter [index :: " + index + "] was out of bounds :: 1 >= index =< 7");
        }
    }

    /**
     * Only the codes 20, 24, 36 and 40 are accepted, and they map to slots 0 to 3 in that order.
     * Any other value leaves position at -1 and throws IllegalArgumentException, so no flag
     * changes.
     */
    public final void setKeyFlag(int flag, boolean status) {

        int position = -1;

        if (flag == 20) {
            position = 0;
        }
        if (flag == 24) {
            position = 1;
        }
        if (flag == 36) {
            position = 2;
        }
        if (flag == 40) {
            position = 3;
        }
        if (position == -1) {
            throw new IllegalArgumentException("Input parameter [flag] was out of bounds :: flag=[" + flag + "]");
        } else {
            this.keyFlags[position] = status;
        }
    }

}
