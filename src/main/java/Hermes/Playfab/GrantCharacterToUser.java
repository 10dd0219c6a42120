/*
 * Argument object for the grantCharacterToUser cloud script call; the constructor puts the item ID
 * into characterName as well as itemID.
 */
package Hermes.Playfab;

class GrantCharacterToUser
{
    private String itemID;
    private String characterName;
    private String characterType;

    public GrantCharacterToUser(String itemID, String type)
    {
        this.itemID = itemID;
        this.characterName = itemID;
        this.characterType = type;
    }
}
