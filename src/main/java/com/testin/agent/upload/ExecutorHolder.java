/*
 * Holds one static executor field that every subclass shares.
 */
package com.testin.agent.upload;

import java.util.concurrent.ExecutorService;

public class ExecutorHolder {

	protected static volatile ExecutorService executor;

}
