/*
 * The Bluetooth router's routing helper. BluetoothAudioRouter makes one on first use of its helper
 * property; no code calls anything on it, so it has no members.
 */
package bluetooth

class AudioRoutingHelper
