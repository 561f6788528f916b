/*
 * Gives the app one static access point to the current OoyController through a weak reference, so
 * holding it here does not keep the controller from being garbage collected.
 */
package com.velnotra.liko.app.controller;

import java.lang.ref.WeakReference;

/**
 * OoyControllerへアクセスするためのポイントとなるクラス
 */
public abstract class OoyControllerSingletonHolder
{
	private static volatile WeakReference<OoyController> sOoySAgentController;
	
	/**
	 * @return OoyControllerがセットされていればそれを、
	 *            セットされていなければnullを返す
	 */
	public static OoyController getOoyController()
	{
		// Null before the first set or once the controller has been collected, so callers must
		// check.
		return sOoySAgentController == null ? null : sOoySAgentController.get();
	}
	
	/**
	 * @param controller OoyController
	 */
	public static void setOoyController(OoyController controller)
	{
		sOoySAgentController = new WeakReference<OoyController>(controller);
	}
}
