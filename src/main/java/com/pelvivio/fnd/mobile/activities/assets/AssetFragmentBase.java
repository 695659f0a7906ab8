/*
 * An abstract class in the assets package with no members.
 */
package com.pelvivio.fnd.mobile.activities.assets;

public abstract class AssetFragmentBase {

}
