/*
 * Data of a user, with the CPF and address grouped in the nested UserDetail. Password is the only
 * field with a setter, so it can be filled in after the object is built. All other fields are
 * read-only and stay null unless written directly, as a JSON reader does.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Dados de um usuário cadastrado só na plataforma, usados para completar o cadastro.
 */
public class PlatformDataResponseVO {

    private String name;
    private String email;
    private String password;
    /**
     * May be null, so callers reading the CPF or address check it first.
     */
    private UserDetail userDetail;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * Static nested class, so it holds no reference to the outer object and can be created or read
     * on its own.
     */
    public static class UserDetail {

        private String cpf;
        private String postalCode;
        private String street;
        private String number;
        private String complement;
        private String district;
        private String city;
        private String federationUnit;

        public String getCpf() {
            return cpf;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getStreet() {
            return street;
        }

        public String getNumber() {
            return number;
        }

        public String getComplement() {
            return complement;
        }

        public String getDistrict() {
            return district;
        }

        public String getCity() {
            return city;
        }

        public String getFederationUnit() {
            return federationUnit;
        }
    }
}
