/*
 * Argument object for the consumeCurrency cloud script call, holding a currency type and an
 * amount.
 */
package Hermes.Playfab;

class ConsumeCurrencies
{
    private String typeCurrency;
    private int amount;
    public ConsumeCurrencies(final String typeCurrency, final int amount)
    {
        this.typeCurrency = typeCurrency;
        this.amount = amount;
    }
}
