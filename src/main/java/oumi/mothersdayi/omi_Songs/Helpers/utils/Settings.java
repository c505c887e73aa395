package oumi.mothersdayi.omi_Songs.Helpers.utils;

/**
 * The player's settings holder; no setting is read yet.
 */
public class Settings {

    public Settings() {

    }
}
