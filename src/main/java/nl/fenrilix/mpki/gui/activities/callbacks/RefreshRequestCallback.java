/*
 * Single no-argument refresh hook for an implementer to run on request.
 */
package nl.fenrilix.mpki.gui.activities.callbacks;

public interface RefreshRequestCallback {
  void refresh();
}
