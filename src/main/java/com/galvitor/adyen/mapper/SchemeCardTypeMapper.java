/*
 * Resolves a brand name straight to the checkout library's CardType, giving null for null input.
 */
package com.galvitor.adyen.mapper;

import com.adyen.checkout.card.data.CardType;

public class SchemeCardTypeMapper implements CardTypeMapper<CardType> {

    @Override
    public CardType map(String brandName) {
        if (brandName == null) {
            return null;
        }
        return CardType.getByBrandName(brandName);
    }
}
