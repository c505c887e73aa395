/*
 * Callback contract that passes a single text message to its implementer.
 */
package oumi.mothersdayi.omi_Songs.Data.Interfaces;

public interface CommunicationInterface {
    public void sendMessage(String message);
}
