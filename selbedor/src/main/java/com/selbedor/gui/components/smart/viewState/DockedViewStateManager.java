/*
 * Returns a component to its docked place. removeFromViewState records the root pane, the location
 * inside it, the size and the drag-and-drop flag before detaching the component, and
 * moveToViewState puts it back there and restores those settings.
 */
package com.selbedor.gui.components.smart.viewState;

import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartRootPane;
import com.selbedor.gui.components.smart.SmartSplitPane;

import java.awt.Container;
import java.awt.Dimension;

public class DockedViewStateManager extends AbstractViewStateManager {

  private int[] dockedLocation;
  private Dimension dockedSize;
  private SmartRootPane dockedRoot;
  private boolean dockedDndEnabled;

  public DockedViewStateManager() {
    super(SmartViewState.STATE_DOCKED);
  }

  public DockedViewStateManager(SmartComponentPeer peer) {
    super(peer, SmartViewState.STATE_DOCKED);
  }

  /**
   * Seeds the drag-and-drop flag from the peer so it has a value even before the first removal.
   */
  public void setComponentPeer(final SmartComponentPeer peer) {
    super.setComponentPeer(peer);
    dockedDndEnabled = peer.isDndEnabled();
  }

  public SmartViewState moveToViewState() {
    if (dockedRoot != null)
      SmartRootPane.addComponentTo(dockedRoot, helper.getComponent(),
        dockedLocation);

    if (dockedSize != null) {
      Container parent = helper.getComponent().getParent();

      if (parent instanceof SmartSplitPane) {
        SmartSplitPane split = (SmartSplitPane)parent;

        // The sign tells the split pane which side the component is on: a docked width of 200
        // gives 200 when it is the left component and -200 when it is the right.
        if (split.getOrientation() == SmartSplitPane.HORIZONTAL_SPLIT)
          split.setDesiredLocation((split.getLeftComponent() == helper.getComponent() ? 1 : -1) *
            dockedSize.width);
        else
          split.setDesiredLocation((split.getTopComponent() == helper.getComponent() ? 1 : -1) *
            dockedSize.height);
      }
    }

    helper.getComponent().setVisible(true);
    helper.setDndEnabled(dockedDndEnabled);

    return super.moveToViewState();
  }

  public boolean prepareToMove() {
    return true;
  }

  public void removeFromViewState() {
    dockedRoot = getTopRoot();
    dockedSize = helper.getComponent().getSize();

    dockedLocation = SmartRootPane.getSmartLocation(helper.getComponent(),
      dockedRoot);

    dockedDndEnabled = helper.isDndEnabled();
    helper.removeFromParent();
    super.removeFromViewState();
  }
}
