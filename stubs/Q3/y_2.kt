// Stand-in for Play services' PublicKeyCredentialCreationOptions.
package Q3

class y_2
