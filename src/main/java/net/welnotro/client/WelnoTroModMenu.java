/*
 * Gives the mod menu a config screen factory that builds CombatConfigScreen.
 */
package net.welnotro.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class WelnoTroModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() { return CombatConfigScreen::new; }
}
