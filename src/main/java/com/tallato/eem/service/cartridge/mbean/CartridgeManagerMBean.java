package com.tallato.eem.service.cartridge.mbean;

/**
   Management interface of the CartridgeManager.
*/
public interface CartridgeManagerMBean
{
   public void start() throws Exception;
   public void stop() throws Exception;
}
