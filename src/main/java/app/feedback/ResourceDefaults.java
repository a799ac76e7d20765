/*
 * Builds two provided locals at class load from ConfigurationLocalProvider instances made with 8
 * and 9. It then passes the default state policy to Lazies.initPolicy twice and discards the
 * results.
 */
package app.feedback;

import lazy.Lazies;

import app.seasons.ConfigurationLocalProvider;

import engine.core.ProvidableLocal;
import engine.core.StatePolicy;

public abstract class ResourceDefaults {
	public static final ProvidableLocal defaultSpecA;
	public static final ProvidableLocal defaultSpecB;

	static {
		ConfigurationLocalProvider provider = new ConfigurationLocalProvider(8);
		defaultSpecA = new ProvidableLocal(provider);
		ConfigurationLocalProvider provider1 = new ConfigurationLocalProvider(9);
		defaultSpecB = new ProvidableLocal(provider1);
		StatePolicy spec = StatePolicy.DEFAULT;
		Lazies.initPolicy(spec);
		Lazies.initPolicy(spec);
	}
}
