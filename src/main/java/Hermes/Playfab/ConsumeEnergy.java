/*
 * Argument object for the consumeEnergy cloud script call, holding only an amount.
 */
package Hermes.Playfab;

class ConsumeEnergy
{
    private int amount;
    public ConsumeEnergy(int amount)
    {
        this.amount = amount;
    }
}
