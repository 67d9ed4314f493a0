/*
 * Static state shared across the app: a card's wallets, one chosen wallet and the card number,
 * each created non-null when the class loads.
 */
package ttc.mobile.Datos.serialize.serialized;

import java.util.ArrayList;
import java.util.List;

import ttc.mobile.api.responses.cardBalance.Wallet;

public class SerializeWallets {
    public static List<Wallet> serializedWallets = new ArrayList<>();
    public static Wallet serializedWallet = new Wallet();
    public static String cardNumber = "";
}
