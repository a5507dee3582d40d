/*
 * Stand-in for the unavailable LitePal library (org.litepal.crud.LitePalSupport): base class of a
 * model whose rows LitePal keeps in SQLite. save() inserts the row (or updates it once it has an
 * id) through org.litepal.LitePal, with the values of the subclass's fields.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Row id of this object in its table; 0 until saved or loaded. Not a column of the subclass. */
    private transient long baseObjId;

    /**
     * Stores this object: a new row the first time, the same row afterwards.
     *
     * @return true if the row was written
     */
    public boolean save() {
        long id = LitePal.saveRow(this, baseObjId);
        if (id > 0) {
            baseObjId = id;
            return true;
        }
        return false;
    }
}
