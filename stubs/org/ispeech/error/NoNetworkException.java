// Replaces the iSpeech SDK's exception of the same name: a plain checked exception.
package org.ispeech.error;

public class NoNetworkException extends Exception {
}
