/*
 * Package-private pair of a contract number and a free-contract value, both set to zero by the
 * constructor.
 */
package ttc.mobile.negocio;

    class ResContrato {
        int numContrato;
        int contratoLibre;

        ResContrato() {
            this.numContrato = 0;
            this.contratoLibre = 0;
        }


        }
