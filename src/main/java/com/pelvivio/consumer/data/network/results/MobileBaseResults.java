/*
 * Empty abstract base that typed result payloads extend, passing on Serializable.
 */
package com.pelvivio.consumer.data.network.results;

import java.io.Serializable;

public abstract class MobileBaseResults implements Serializable {
}
