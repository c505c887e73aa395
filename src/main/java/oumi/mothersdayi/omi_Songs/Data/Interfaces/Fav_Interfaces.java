/*
 * Callback contract that hands one Files item to its implementer.
 */
package oumi.mothersdayi.omi_Songs.Data.Interfaces;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;

public interface Fav_Interfaces {
    public void sendFav(Files file);
}
