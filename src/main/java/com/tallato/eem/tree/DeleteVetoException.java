package com.tallato.eem.tree;

import com.tallato.eem.service.client.plugin.BasePluginContextAdapter;

import java.util.List;

public class DeleteVetoException extends VetoException {
  private BasePluginContextAdapter context = null;
  private List vetoNodes = null;

  public DeleteVetoException(String message, BasePluginContextAdapter context, List vetoNodes) {
    super(message);
    this.context = context;
    this.vetoNodes = vetoNodes;
  }

  public BasePluginContextAdapter getVetoContextObject() {
    return context;
  }

  /**
   * Provides the name of the context that is vetoing a delete operation. This method extracts just
   * the class name for use as a context.
   */
  public String getVetoContextName() {
    return context.getClass().getName().substring(context.getClass().getName().lastIndexOf(".") + 1);
  }

  public List getRejectedNodes() {
    return vetoNodes;
  }
}
