package com.elvenor.advlib.core;

/**
 * A network's ad model as the bidding reads it: its price, material type and interaction type.
 */
public interface IDspAdModelWrapper {
    int getPrice();

    int convertMaterialType();

    int getInteractionType();
}
