/*
 * Declares the three member-injection entry points for network dialogs, fragments and holders.
 */
package app.di;

import app.api.NetworkFragment;
import app.api.NetworkHolder;
import app.client.NetworkDialog;

public interface NetworkInjector
{

	void injectDialog(NetworkDialog target);

	void injectFragment(NetworkFragment target);

	void injectHolder(NetworkHolder target);
}
