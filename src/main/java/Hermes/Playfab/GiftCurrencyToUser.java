/*
 * Argument object for the giftCurrencies cloud script call, holding a currency type and an amount.
 */
package Hermes.Playfab;

class GiftCurrencyToUser
{
    private String typeCurrency;
    private int amount;
    public GiftCurrencyToUser(String typeCurrency, int amount)
    {
        this.typeCurrency = typeCurrency;
        this.amount = amount;
    }
}
