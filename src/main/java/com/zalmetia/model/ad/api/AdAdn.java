/*
 * Names matched against AdSlot.Adn through name(); ConditionalInfo registers all of them as
 * supported.
 */
package com.zalmetia.model.ad.api;

public enum AdAdn {
    Csj, Gdt, Sigmob, Hw, Honor, Um, Qm
}
